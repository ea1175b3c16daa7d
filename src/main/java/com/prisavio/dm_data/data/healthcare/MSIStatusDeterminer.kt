/*
 * Splits Doubles at 50 into NORMAL and ABOVE_NORMAL, with no BELOW_NORMAL case.
 */
package com.prisavio.dm_data.data.healthcare

class MSIStatusDeterminer : StatusDeterminer<Double> {
    override fun determine(value: Double): Status {
        // 50.0 lies in both ranges; the first wins, so it is NORMAL. NaN throws.
        return when (value) {
            in Double.NEGATIVE_INFINITY..50.0 -> Status.NORMAL
            in 50.0..Double.POSITIVE_INFINITY -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
