package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

/** Sends the user to the app's notification settings when notifications are off. */
class PermissionAlertActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        try {
            startActivity(intent)
        } finally {
            finish()
        }
    }
}
