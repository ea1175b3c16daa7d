/*
 * Classifies an Int count against a 6 to 18 NORMAL band after widening it to Double.
 */
package com.prisavio.dm_data.data.healthcare

class RespStatusDeterminer : StatusDeterminer<Int> {
    override fun determine(value: Int): Status {
        // With the half-open first range, 18 is NORMAL and 19 is ABOVE_NORMAL; 5 and any negative
        // are BELOW_NORMAL.
        return when (value.toDouble()) {
            in 6.0..<19.0 -> Status.NORMAL
            in -Double.MAX_VALUE..<6.0 -> Status.BELOW_NORMAL
            in 19.0..Double.MAX_VALUE -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
