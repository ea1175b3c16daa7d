/*
 * Request body sending a bundle ID with a string-to-boolean result map.
 */
package com.gardadex.aos.api.data.dto

import com.google.gson.annotations.SerializedName

data class RomResultRequestDto(
    @SerializedName("bundleID") val bundleID : String,
    @SerializedName("result") val result : HashMap<String,Boolean>
)
