package com.WellaVik.mVaccine.update

import android.content.Context
import android.os.Handler
import com.WellaVik.mVaccine.config.ScanConfig
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.SmartMedic

/**
 * Brings the engine's pattern data up to date: checks the installed engine files and sets them
 * up again from the app when the check fails.
 */
class UpdateTask(private val context: Context, private val config: ScanConfig?, private val handler: Handler?) : Runnable {

    var updated = false
        private set

    override fun run() {
        updated = try {
            SmartMedic.checkOnClient(context, true)
        } catch (e: Exception) {
            Logger2.e(TAG, "" + e.message)
            false
        }
        Logger2.d(TAG, "" + config?.path + updated)
    }

    fun execute() = run()

    companion object {
        private const val TAG = "UpdateTask"
    }
}
