/*
 * Treats 96 to 100 as NORMAL, lower values as BELOW_NORMAL, and higher ones as ABOVE_NORMAL.
 */
package com.prisavio.dm_data.data.healthcare

class SPO2StatusDeterminer : StatusDeterminer<Double> {
    override fun determine(value: Double): Status {
        // 100.0 matches NORMAL first, so only values past 100 are ABOVE_NORMAL; 95.9 is
        // BELOW_NORMAL and NaN throws.
        return when (value) {
            in 96.0..100.0 -> Status.NORMAL
            in Double.NEGATIVE_INFINITY..<96.0 -> Status.BELOW_NORMAL
            in 100.0..Double.POSITIVE_INFINITY -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
