/*
 * Builds an AudioSufficiency from a recording, but only for mental-fitness checks; every other
 * health check type gets null. It measures the speech length in the audio file. It attaches SNR
 * data only for a passing score or for one of two specific failure reasons.
 */
package com.galmeto.edge.model

import android.content.Context

import com.galmeto.common.HealthCheckType
import com.galmeto.edge.utils.AudioSufficiencyImpl

import java.io.FileNotFoundException

object AudioSufficiencyMapper {
    @Throws(FileNotFoundException::class)
    fun mapAudioSufficiencyFromAudioFile(
        scoreStatus: ScoreStatus,
        reason: String,
        audioFile: String, context: Context, healthCheckType:HealthCheckType
    ): AudioSufficiency? {
        // Stays null unless the mental-fitness branch runs.
        var audioSufficiency: AudioSufficiency? = null
        var snrObj: SNR? = null
        if (healthCheckType == HealthCheckType.MENTAL_FITNESS){
            val speechLength =
                AudioSufficiencyImpl.getTotalSpeechLength(audioFile, context)
            // A speech length of 12 becomes "12 Sec".
            val speechLengthSecFormat ="$speechLength Sec"

            // SNR is read for a PASS, or for a failure whose reason exactly matches one of these
            // two messages. Any other reason leaves snr null, so rewording a message changes the
            // output.
            if (scoreStatus == ScoreStatus.PASS) {
                 snrObj = AudioSufficiencyImpl.getSNRData(audioFile, context)
            } else if (reason == "Background noise is too strong for reliable scoring. Please try in a quieter location next time."){
                snrObj = AudioSufficiencyImpl.getSNRData(audioFile, context)
            }else if (reason == "Insufficient speech or background noise detected, please try again."){
                snrObj = AudioSufficiencyImpl.getSNRData(audioFile, context)
            }
            audioSufficiency = AudioSufficiency(
                scoreStatus.name,
                reason,
                speechLengthSecFormat,
                snrObj
            )
        }
        return audioSufficiency
    }
}
