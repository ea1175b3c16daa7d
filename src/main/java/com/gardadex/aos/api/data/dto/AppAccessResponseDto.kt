/*
 * Gson response with the request's fields, with uid as a plain string, plus an id and a
 * string-to-boolean result map.
 */
package com.gardadex.aos.api.data.dto

import com.google.gson.annotations.SerializedName

data class AppAccessResponseDto(
    @SerializedName("id") val id: String,
    @SerializedName("bundleID") val bundleID: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("measures") val measures: List<String>,
    @SerializedName("result") val result: Map<String,Boolean>
)
