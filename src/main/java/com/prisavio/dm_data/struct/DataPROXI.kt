/*
 * Holds one proximity reading and its time, both defaulting to zero.
 */
package com.prisavio.dm_data.struct

data class DataPROXI(val value: Float = 0f, val time:Long = 0L)
