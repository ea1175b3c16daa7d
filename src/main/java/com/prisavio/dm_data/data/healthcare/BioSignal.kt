/*
 * Sealed, so implementers share this module and package; each pairs a value with a Status.
 */
package com.prisavio.dm_data.data.healthcare

sealed interface BioSignal<out T> {
    val value: T

    fun status(): Status
}
