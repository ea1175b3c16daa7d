/*
 * Mutable holder for nullable text and a string array that starts empty.
 */
package com.WellaVik.mVaccine.result

import com.WellaVik.mVaccine.config.ScanConfig2

data class ScanArgs(
    var text: String? = ScanConfig2.decode(""),
    var itemsView: Array<String> = emptyArray()
)
