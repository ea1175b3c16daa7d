/*
 * Holds one three-axis accelerometer sample with its timestamp, all fields defaulting to zero.
 */
package com.prisavio.dm_data.struct

data class DataACC(
    val accX:Float = 0f,
    val accY:Float = 0f,
    val accZ:Float = 0f,
    val time:Long = 0L
)
