/*
 * Gson model holding four nullable VAD values, any of which stays null when absent from the JSON.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

data class Details(
    @SerializedName("mlVad")
    var mlVad: Double?,
    @SerializedName("oldVad")
    var oldVad: Double?,
    @SerializedName("fbfVad")
    var fbfVad: Double?,
    @SerializedName("hysVad")
    var hysVad: Double?
)
