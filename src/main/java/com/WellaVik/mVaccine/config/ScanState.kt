/*
 * Mutable start and end, defaulting to zero, plus active, defaulting to true.
 */
package com.WellaVik.mVaccine.config

data class ScanState(
    var start: Int = 0,
    var end: Int = 0,
    var active: Boolean = true,
)
