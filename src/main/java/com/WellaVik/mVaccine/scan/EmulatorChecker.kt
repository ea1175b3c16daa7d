package com.WellaVik.mVaccine.scan

import android.content.Context
import android.os.Build
import com.WellaVik.mVaccine.result.FlaggedText
import com.solrelia.smartmedic.core.EnvironmentChecker

/** Tells whether the app runs on an emulator; the message names the device when it does. */
class EmulatorChecker(private val context: Context) {
    fun check(): FlaggedText {
        val emulator = EnvironmentChecker.isEmulator(context)
        return FlaggedText(emulator, if (emulator) Build.MODEL else "")
    }
}
