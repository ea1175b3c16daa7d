/*
 * Gson request body carrying a bundle ID, a UUID and a list of measure names.
 */
package com.gardadex.aos.api.data.dto

import com.google.gson.annotations.SerializedName

import java.util.UUID

data class AppAccessRequestDto(
    @SerializedName("bundleID") val bundleID: String,
    @SerializedName("uid") val uid: UUID,
    @SerializedName("measures") val measures: List<String>,
)
