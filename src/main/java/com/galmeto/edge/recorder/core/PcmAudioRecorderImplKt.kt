/*
 * File name extensions for the temporary raw capture and the final WAV output.
 */
@file:JvmName("PcmAudioRecorderImplKt")

package com.galmeto.edge.recorder.core

const val PAM_FILE_EXTENSION = ".pcm"
const val WAV_FILE_EXTENSION = ".wav"
