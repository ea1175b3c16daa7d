/*
 * Mutable scan switches, defaulting to scanAll and deep on, quick off.
 */
package com.WellaVik.mVaccine.config

class ScanFlags(
    var scanAll: Boolean = true,
    var deep: Boolean = true,
    var quick: Boolean = false
)
