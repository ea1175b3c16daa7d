/*
 * Returns a scan's result code to the calling screen through setResult, with the details array
 * attached as an extra. When the context is not an Activity, it only logs the code. The launch
 * overloads either forward to sendResult or start an Intent.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.solrelia.smartmedic.Logger2

/** Hands a scan's result code (and its details) back to the screen that started the kit. */
object ActivityLauncher {
    private const val TAG = "ActivityLauncher"

    @JvmStatic
    fun sendResult(context: Context, resultCode: Int, vararg details: String?) {
        val activity = context as? Activity
        if (activity == null) {
            Logger2.d(TAG, ScanOption.decode("") + resultCode)
            return
        }
        activity.setResult(resultCode, Intent().putExtra(ScanOption.decode(""), details))
    }

    @JvmStatic
    fun launch(context: Context, resultCode: Int, details: Array<out String?> = emptyArray()) =
        sendResult(context, resultCode, *details)

    @JvmStatic
    fun launch(context: Context, intent: Intent) {
        if (context !is Activity) {
            // Starting an activity from a context that is not an Activity requires the new-task
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
