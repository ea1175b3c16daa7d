/*
 * Builds HRData with an HRStatusDeterminer, so callers pass only the value.
 */
package com.prisavio.dm_data.data.healthcare

fun HRData(value: Double) = HRData(value, HRStatusDeterminer())
