/*
 * Gson-serialized result of an audio sufficiency check: status, reason text, formatted speech
 * length and SNR data.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

data class AudioSufficiency(
    @SerializedName("status")
    val status: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("speechLength")
    val speechLength: String?,
    @SerializedName("snr")
    val snr: SNR?
)
