/*
 * Client status reply tied to a requestId; usage_config may be absent, and then it defaults to
 * null.
 */
package com.galmeto.edge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galmeto.edge.configuration.model.UserConfigurationData

@Keep
data class Status(
    val requestId: String,
    @SerializedName("status") val clientStatus: String,
    @SerializedName("usage_config") val userConfig: UserConfigurationData? = null
)
