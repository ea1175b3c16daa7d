/*
 * Audio-quality helpers: a loudness test and the enabling of Android noise suppression and gain
 * control on a recording session.
 */
package com.galmeto.edge.recorder.utils

import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import kotlin.math.sqrt

/**
 * Takes sqrt(sampleSum / numShortsRead) and returns true when the result is below 1000. With 4
 * samples and a sum of 4,000,000 the RMS is exactly 1000, so it returns false. A count of zero
 * gives 0 and returns true.
 */
fun checkRMSAmplitude(numShortsRead: Int, sampleSum: Double) : Boolean {
    val rms = if (numShortsRead > 0) {
        sqrt(sampleSum / numShortsRead)
    } else {
        0.0
    }
    val rmsAmplitude = rms
    if (rmsAmplitude < RMS_AMPLITUDE_THRESHOLD) {
        return true
    }
    return false
}

/**
 * Enables the effect only where the device offers it; a null from create is ignored.
 */
fun activateNoiseSuppressor(audioSessionId: Int) {
    if (NoiseSuppressor.isAvailable()) {
        NoiseSuppressor.create(audioSessionId)?.apply {
            enabled = true
        }
    }
}

fun activateAutomaticGainControl(audioSessionId: Int) {
    if (AutomaticGainControl.isAvailable()) {
        AutomaticGainControl.create(audioSessionId)?.apply {
            enabled = true
        }
    }
}

private const val RMS_AMPLITUDE_THRESHOLD = 1000.0
const val BUFFER_PER_SECOND = 22
const val SILENCE_THRESHOLD = 66
