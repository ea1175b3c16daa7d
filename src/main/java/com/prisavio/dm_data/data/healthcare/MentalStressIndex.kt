/*
 * Builds MSIData with an MSIStatusDeterminer, so callers pass only the value.
 */
package com.prisavio.dm_data.data.healthcare

fun MSIData(value: Double) = MSIData(value, MSIStatusDeterminer())
