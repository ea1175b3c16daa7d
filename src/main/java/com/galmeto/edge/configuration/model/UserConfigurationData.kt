package com.galmeto.edge.configuration.model

import com.google.gson.annotations.SerializedName

/**
 * Flags selecting which user detail fields are kept.
 */
data class UserConfigurationData(
    @SerializedName("partner_identifier")
    val partnerId: Boolean? = true,
    @SerializedName("device_os")
    val deviceOs: Boolean? = true,
    @SerializedName("device_model")
    val deviceModel: Boolean? = true,
    @SerializedName("sdk_version")
    val sdkVersion: Boolean? = true,
    @SerializedName("recording_starts_at")
    val recordingStartsAt: Boolean? = true,
    @SerializedName("recording_ends_at")
    val recordingEndsAt: Boolean? = true,
    @SerializedName("score_calculation_starts_at")
    val scoreCalculationStartsAt: Boolean? = true,
    @SerializedName("score_calculation_ends_at")
    val scoreCalculationEndsAt: Boolean? = true,
    @SerializedName("gender")
    val gender: Boolean? = true,
    @SerializedName("yob")
    val yob: Boolean? = true,
    @SerializedName("score")
    val scoreData: Boolean? = true,
    @SerializedName("audio_sufficiency")
    val audioSufficiency: Boolean? = true,
    @SerializedName("m3_starts_at")
    val m3StartsAt: Boolean? = true,
    @SerializedName("m3_ends_at")
    val m3EndsAt: Boolean? = true,
    @SerializedName("device_timezone")
    val deviceTimeZone: Boolean? = true
)
