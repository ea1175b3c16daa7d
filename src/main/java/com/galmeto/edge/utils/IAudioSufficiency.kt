package com.galmeto.edge.utils

import android.content.Context
import com.galmeto.edge.model.SNR
import java.io.FileNotFoundException

/**
 * Contract for reading speech length and SNR data produced by feature extraction.
 */
internal interface IAudioSufficiency {
    /**
     * The name without its extension is used as the prefix of the feature-extraction CSV names.
     */
    fun getAudioFileName(filePathWithFileName: String): String

    @Throws(FileNotFoundException::class)
    fun getTotalSpeechLength(filePathWithFileName: String, context: Context): String

    /**
     * Implementations read a CSV written by feature extraction, so that must run first for the
     * same audio file.
     */
    @Throws(FileNotFoundException::class)
    fun getSNRData(filePathWithFileName: String, context: Context): SNR
}
