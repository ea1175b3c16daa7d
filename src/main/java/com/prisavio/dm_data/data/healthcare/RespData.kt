/*
 * Int reading whose status() delegates to whichever determiner the constructor receives.
 */
package com.prisavio.dm_data.data.healthcare

data class RespData(
    override val value: Int,
    private val statusDeterminer: StatusDeterminer<Int>,
) : BioSignal<Int> {
    override fun status(): Status = statusDeterminer.determine(value)
}
