/*
 * Sorts a Double into below, inside or above a 60 to 100 band.
 */
package com.prisavio.dm_data.data.healthcare

class HRStatusDeterminer : StatusDeterminer<Double> {
    override fun determine(value: Double): Status {
        // The band is half-open, so 60.0 is NORMAL and 100.0 is ABOVE_NORMAL; NaN matches nothing
        // and throws IllegalStateException.
        return when (value) {
            in 60.0..<100.0 -> Status.NORMAL
            in Double.NEGATIVE_INFINITY..<60.0 -> Status.BELOW_NORMAL
            in 100.0..Double.POSITIVE_INFINITY -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
