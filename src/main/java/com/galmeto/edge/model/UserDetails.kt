/*
 * Carries one session's record for Gson to map to and from snake_case JSON keys: identity, device,
 * timing, demographic, score and audio-sufficiency fields. All timestamps stay plain strings with
 * no parsing here.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

/**
 * The wire names come from the annotations, not the properties. For example, scoreData reads
 * "score" and audioSufficiency reads "voice_sufficiency". Renaming a property keeps the JSON the
 * same, but editing an annotation changes it.
 */
data class UserDetails (
    @SerializedName("sonde_identifier")
    val sondeId: String,
    @SerializedName("partner_identifier")
    val partnerId: String?,
    @SerializedName("session_sequence")
    val sessionSequence: Int,
    @SerializedName("device_os")
    val deviceOs: String?,
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("sdk_version")
    val sdkVersion: String?,
    @SerializedName("measure_name")
    val measureName: String,
    @SerializedName("recording_starts_at")
    val recordingStartsAt: String?,
    @SerializedName("recording_ends_at")
    val recordingEndsAt: String?,
    @SerializedName("score_calculation_starts_at")
    val scoreCalculationStartsAt: String?,
    @SerializedName("score_calculation_ends_at")
    val scoreCalculationEndsAt: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("yob")
    val yob: String?,
    @SerializedName("score")
    val scoreData: ScoreData?,
    @SerializedName("voice_sufficiency")
    val audioSufficiency: AudioSufficiency?,
    @SerializedName("m3_starts_at")
    val m3StartsAt: String?,
    @SerializedName("m3_ends_at")
    val m3EndsAt: String?,
    @SerializedName("device_timezone")
    val deviceTimeZone: String?
)
