/*
 * Builds SPO2Data with an SPO2StatusDeterminer, so callers pass only the value.
 */
package com.prisavio.dm_data.data.healthcare

fun SPO2Data(value: Double) = SPO2Data(value, SPO2StatusDeterminer())
