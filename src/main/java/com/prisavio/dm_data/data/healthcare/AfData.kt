/*
 * Wraps a Boolean reading and asks its injected determiner for the status; the one-argument
 * factory below supplies AfStatusDeterminer.
 */
package com.prisavio.dm_data.data.healthcare

data class AfData(
    override val value: Boolean,
    private val statusDeterminer: StatusDeterminer<Boolean>,
) : BioSignal<Boolean> {
    override fun status(): Status = statusDeterminer.determine(value)
}

fun AfData(value: Boolean) = AfData(value, AfStatusDeterminer())
