/*
 * Holds one three-axis gyroscope sample with its timestamp, all fields defaulting to zero.
 */
package com.prisavio.dm_data.struct

data class DataGYRO(
    val gyroX:Float = 0f,
    val gyroY:Float = 0f,
    val gyroZ:Float = 0f,
    val time:Long = 0L
)
