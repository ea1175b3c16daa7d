package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity

/** Starts the background scan screen with the caller's options. */
class BackgroundScanner(private val context: Context, private val options: Bundle) {
    fun startScan() {
        ActivityLauncher.launch(context, Intent(context, BackgroundScanActivity::class.java).putExtras(options))
    }
}
