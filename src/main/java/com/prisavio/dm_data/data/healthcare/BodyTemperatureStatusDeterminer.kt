/*
 * Classifies a Float against a 36.2 to 37.2 NORMAL band after widening it to Double.
 */
package com.prisavio.dm_data.data.healthcare

class BodyTemperatureStatusDeterminer : StatusDeterminer<Float> {
    override fun determine(value: Float): Status {
        // Widening matters: 37.2f becomes about 37.2000008, past the NORMAL bound, so it is
        // ABOVE_NORMAL; NaN matches nothing and throws.
        return when (value.toDouble()) {
            in 36.2..37.2 -> Status.NORMAL
            in Double.NEGATIVE_INFINITY..<36.2 -> Status.BELOW_NORMAL
            in 37.2..Double.POSITIVE_INFINITY -> Status.ABOVE_NORMAL
            else -> error("Invalid value")
        }
    }
}
