/*
 * Parsed access-token reply whose snake_case JSON keys map onto the camelCase fields below.
 */
package com.galmeto.edge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("token_type") val tokenType: String,
)
