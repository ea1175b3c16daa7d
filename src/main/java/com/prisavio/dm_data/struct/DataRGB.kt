/*
 * Holds red, green and blue signal values together with a time and a quality flag.
 */
package com.prisavio.dm_data.struct

data class DataRGB(
    val sigR: Double = 0.0,
    val sigG: Double = 0.0,
    val sigB: Double = 0.0,
    val time:Long = 0L,
    val qualityCheck: Boolean = false
)
