/*
 * Adapts a Kotlin lambda to ManagerController.CkRmActivityListener, forwarding each detected name
 * and activity to it unchanged.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.app.Activity
import com.solrelia.smartmedic.ManagerController

class ActivityDetectAdapter (private val callback: (String, Activity) -> Unit) :
    ManagerController.CkRmActivityListener {
    override fun onDetected(name: String, activity: Activity) {
        callback(name, activity)
    }

}
