/*
 * Gson model for the JSON keys unit and details, either of which may be null.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

data class SNR(
	@SerializedName("unit") val unit: String?,
	@SerializedName("details") val details: Details?
)
