package com.dalleria.license

import android.content.Context

/**
 * The engine's licence check. No licence key or licence server is part of this tree, so every
 * licence is refused: checkLicenseData answers -1, doubleCheckLicense false and no module option
 * is granted.
 */
class RSLicenseChecker private constructor(private val context: Context) {

    val schema_Options: String = ""

    fun checkLicenseData(licenseData: String?): Int = -1

    fun doubleCheckLicense(): Boolean = false

    companion object {
        @Volatile
        private var instance: RSLicenseChecker? = null

        @JvmStatic
        fun getInstance(context: Context): RSLicenseChecker =
            instance ?: synchronized(this) {
                instance ?: RSLicenseChecker(context.applicationContext).also { instance = it }
            }
    }
}
