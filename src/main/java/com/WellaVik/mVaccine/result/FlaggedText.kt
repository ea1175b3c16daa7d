/*
 * Mutable pair of an on/off flag, off by default, and an optional message.
 */
package com.WellaVik.mVaccine.result

data class FlaggedText(
    var isEnabled: Boolean = false,
    var message: String? = ""
)
