package com.galmeto.edge.recorder

/**
 * Settings used by the audio recorder.
 *
 * @property audioSource Audio source.
 * @property sampleRateHz recording sample rate
 * @property channelConfig audio channel (eg: MONO)
 * @property audioFormat is the encoding format of your audio source or file
 * @property bufferSizeBytes is total size (in bytes) of the recording buffer.
 * @property startDelay delay before the recording starts
 * @property pauseDuration pause length during recording
 * @property activateQoS whether QoS is activated
 */
data class Configuration(
    val audioSource: Int,
    val sampleRateHz: Int,
    var channelConfig: Int,
    var audioFormat: Int,
    var bufferSizeBytes: Int,
) {
    /**
     * Declared in the body, so these three are left out of equals, hashCode, toString and copy.
     * Each starts as null until set.
     */
    var startDelay: Int? = null
    var pauseDuration: Int? = null
    var activateQoS: Boolean? = null
}
