/*
 * Float reading whose determiner defaults to BodyTemperatureStatusDeterminer, so the constructor
 * alone builds a ready instance.
 */
package com.prisavio.dm_data.data.healthcare

data class BodyTemperatureData(
    override val value: Float,
    private val statusDeterminer: StatusDeterminer<Float> = BodyTemperatureStatusDeterminer(),
) : BioSignal<Float> {
    override fun status(): Status = statusDeterminer.determine(value)
}
