/*
 * Assembles a UserDetailsEntity for one scoring session from the metadata, score, audio
 * sufficiency and timing values passed in. It adds device facts from Build and the device time
 * zone. Building it also advances a per-measure session counter kept in SondeSharedPref, so each
 * call has a side effect.
 */
package com.galmeto.edge.model

import android.os.Build

import com.galmeto.common.HealthCheckType
import com.galmeto.edge.ml.model.Gender
import com.galmeto.edge.ml.model.MetaData
import com.galmeto.edge.utils.DateTimeGenerator
import com.galmeto.edge.utils.SondeSharedPref

/**
* A utility class to create "Usage Details" object.
*/

class CreateUsageDetails (private val sondeSharedPref: SondeSharedPref){
      /**
       * Each call increments the stored session count for the measure, so call it once per
       * session. Null or empty required strings become UNKNOWN, while the recording and M3 times
       * pass through unchanged and may be null.
       */
      fun createUsageDetails(
        healthCheckType: HealthCheckType,
        metaData: MetaData,
        scoreData: ScoreData,
        audioSufficiency: AudioSufficiency?,
          recordingStartsAt: String?,
          recordingEndsAt: String?,
          scoreCalculationStartsAt: String,
          scoreCalculationEndsAt: String,
          m3StartsAt: String?,
          m3EndsAt: String?
    ): UserDetailsEntity {
        // Any health check type other than MENTAL_FITNESS or M3 is labelled
        // respiratory-symptoms-risk, and any gender other than MALE is sent as Female.
        return UserDetailsEntity(
            sondeId = sondeSharedPref.sondeId,
            partnerId = checkInvalidField(metaData.partnerId),
            sessionSequence = getSessionCountForMeasure(sondeSharedPref,healthCheckType),
            deviceOs = "Android ${Build.VERSION.SDK_INT}",
            deviceModel = checkInvalidField(Build.MANUFACTURER + " " + Build.MODEL),
            sdkVersion = "v_1.4.0",
            measureName = if (healthCheckType == HealthCheckType.MENTAL_FITNESS) "mental-fitness"
            else if (healthCheckType == HealthCheckType.M3){
                "m3"
            } else {
                "respiratory-symptoms-risk"
            },
            recordingStartsAt = recordingStartsAt,
            recordingEndsAt = recordingEndsAt,
            scoreCalculationStartsAt = checkInvalidField(scoreCalculationStartsAt),
            scoreCalculationEndsAt = checkInvalidField(scoreCalculationEndsAt),
            gender = if (metaData.gender == Gender.MALE) "Male" else "Female",
            yob = metaData.birthYear.toString(),
            scoreData = scoreData,
            audioSufficiency = audioSufficiency,
            m3StartsAt = m3StartsAt,
            m3EndsAt = m3EndsAt,
            deviceTimeZone = checkInvalidField(DateTimeGenerator.getDeviceTimeZone())
      )
    }


    /**
     * Reads the counter for the given measure, adds one, writes it back and returns it; for
     * example, a stored M3 count of 4 returns 5 and leaves 5 stored. Types other than
     * MENTAL_FITNESS and M3 share the respiratory counter.
     */
    private fun getSessionCountForMeasure(sondeSharedPref: SondeSharedPref,type: HealthCheckType): Int{
       var mfSessionCount = when (type) {
            HealthCheckType.MENTAL_FITNESS -> sondeSharedPref.mfSessionCount
            HealthCheckType.M3 -> sondeSharedPref.m3SessionCount
            else -> sondeSharedPref.respSessionCount
        }
        mfSessionCount += 1
        when (type) {
            HealthCheckType.MENTAL_FITNESS -> sondeSharedPref.mfSessionCount = mfSessionCount
            HealthCheckType.M3 -> sondeSharedPref.m3SessionCount = mfSessionCount
            else -> sondeSharedPref.respSessionCount = mfSessionCount
        }
        return mfSessionCount

    }

    /**
     * Maps null and empty strings to UNKNOWN; a string of only spaces is kept as is.
     */
    private fun checkInvalidField(field: String?): String {
        return if (field.isNullOrEmpty()) "UNKNOWN" else field
    }




}
