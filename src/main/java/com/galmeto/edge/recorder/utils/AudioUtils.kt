package com.galmeto.edge.recorder.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaRecorder

import com.galmeto.edge.recorder.Configuration

const val DEFAULT_SAMPLE_RATE_HZ: Int = 44100
/**
 * At 16-bit mono, 1024 bytes hold 512 samples.
 */
const val AUDIO_BUFFER_SIZE_BYTES = 1024

const val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC
const val AUDIO_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

/*
 * This method returns the config setup for the recorder
 *
 * It is called on the application context.
 *
 * 1. Reads the output sample rate of the audio device
 * 2. Builds the config from the fixed source, channel, format and buffer size
 * 3. Disables QoS and returns config
 * */
internal fun Context.getSondeRecorderConfig(): Configuration {
  return Configuration(
    audioSource = AUDIO_SOURCE,
    sampleRateHz = getDeviceSampleRate(this),
    channelConfig = AUDIO_CHANNEL_CONFIG,
    audioFormat = AUDIO_FORMAT,
    bufferSizeBytes = AUDIO_BUFFER_SIZE_BYTES,
  ).apply {
    // QoS stays off for every config built here.
    activateQoS = false
  }
}

/*
 * This method calculates the SampleRate of the device audio
 *
 * It is called on the application context.
 *
 * 1. Gets the AudioManager from the android
 * 2. Gets the value from the AudioManager as PROPERTY_OUTPUT_SAMPLE_RATE
 * 3. Returns that sampleRate info, or the default if it can't be read
 * */
private fun getDeviceSampleRate(context: Context): Int {
  // AUDIO_SERVICE maps to AudioManager, so the cast holds.
  val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  var sampleRate = DEFAULT_SAMPLE_RATE_HZ
  try {
    // getProperty can give null or non-numeric text; toInt then throws, the catch swallows it and
    // 44100 Hz is kept.
    sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE).toInt()
  } catch (e: Exception) {
    // Keep the default sample rate
  }
  return sampleRate
}
