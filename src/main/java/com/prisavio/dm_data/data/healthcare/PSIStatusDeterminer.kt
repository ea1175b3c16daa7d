/*
 * Treats 0 to 50 as NORMAL and anything above as ABOVE_NORMAL.
 */
package com.prisavio.dm_data.data.healthcare

class PSIStatusDeterminer : StatusDeterminer<Double> {
    override fun determine(value: Double): Status {
        // 50.0 takes the first branch and is NORMAL; negatives and NaN match no range and throw.
        return when (value) {
            in 0.0..50.0 -> Status.NORMAL
            in 50.0..Double.POSITIVE_INFINITY -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
