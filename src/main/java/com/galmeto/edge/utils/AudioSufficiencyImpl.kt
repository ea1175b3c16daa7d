/*
 * Reads the CSV results that feature extraction leaves in filesDir/sp/fe, named after the audio
 * file's base name. getAudioFileName turns the recording path into that base name.
 * getTotalSpeechLength returns one raw field from the voice sufficiency file, and getSNRData fills
 * an SNR from the SNR rows. Both only read files, so extraction must have run first.
 */
package com.galmeto.edge.utils

import android.content.Context
import android.util.Log
import com.galmeto.edge.model.Details
import com.galmeto.edge.model.SNR
import java.io.File
import java.io.FileNotFoundException

/**
 * This object class is use for audio processing for performing SNR and Speech Data extraction.
 */
internal object AudioSufficiencyImpl: IAudioSufficiency {

    val TAG = "AudioSufficiencyImpl"

    @Throws(FileNotFoundException::class)
    override fun getTotalSpeechLength(filePathWithFileName: String, context: Context): String {
        var totalSpeechLength = ""
        val audioFileName = getAudioFileName(filePathWithFileName)
        // For /x/rec.wav this is filesDir/sp/fe/rec_voice_sufficiency.csv.
        val path: String = context.filesDir.absolutePath +
                "/sp/fe/$audioFileName" + "_voice_sufficiency.csv"
        val speechSufficiency = File(path)
        if (!speechSufficiency.exists()) {
            Log.e(TAG, "voiceSufficiency File  not exist.")
        }
        // Index 1 skips the header row; the fifth comma field is returned as text, so a,b,c,d,42.0
        // gives 42.0.
        val voiceToSilenceRatio = speechSufficiency.readLines()[1]
        totalSpeechLength = voiceToSilenceRatio.split(",")[4]
        return totalSpeechLength
    }

    @Throws(FileNotFoundException::class)
    override fun getSNRData(filePathWithFileName: String, context: Context): SNR {
        // Returned as is, with an empty unit and all-null details, when the file is absent.
        var snr: SNR = SNR("", Details(null,null,null,null))
        val audioFileName = getAudioFileName(filePathWithFileName)
        val path: String = context.filesDir.absolutePath +
                "/sp/fe/$audioFileName" + "_Qos_SNR.csv"
        val voiceSnr = File(path)
        val details =  Details(null,null,null,null)
        if (!voiceSnr.exists()) {
            Log.e(TAG, "snr File not exist.")
        } else {
            snr = SNR("db", details)
            voiceSnr.readLines().drop(1)
                .forEach { line ->
                    val splitDetailItems = line.split(",")
                    // The fifth field is the value and the fourth names the VAD method; rows with
                    // other names are skipped, and a repeated name keeps its last value.
                    val value = splitDetailItems[4].toDouble()
                    when (splitDetailItems[3]) {
                        "old_vad" -> {
                            snr.details?.oldVad = value
                        }
                        "ml_vad" -> {
                            snr.details?.mlVad = value
                        }
                        "fbf_vad" -> {
                            snr.details?.fbfVad = value
                        }
                        "hys_vad" -> {
                            snr.details?.hysVad = value
                        }
                    }
                }
        }
        return snr
    }

    override fun getAudioFileName(filePathWithFileName: String): String {
        // For /a/b/rec.wav this returns rec.
        return File(filePathWithFileName).nameWithoutExtension
    }
}
