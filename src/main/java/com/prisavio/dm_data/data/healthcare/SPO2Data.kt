/*
 * Double reading whose status() delegates to whichever determiner the constructor receives, with
 * no default.
 */
package com.prisavio.dm_data.data.healthcare

data class SPO2Data(
    override val value: Double,
    private val statusDeterminer: StatusDeterminer<Double>,
) : BioSignal<Double> {
    override fun status(): Status = statusDeterminer.determine(value)
}
