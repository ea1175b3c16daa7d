/*
 * Describes the user; birth year and partner id have defaults.
 */
package com.galmeto.edge.ml.model

data class MetaData(
    val gender: Gender,
    val birthYear: Int = 0,
    val partnerId: String = "UNKNOWN"
)
