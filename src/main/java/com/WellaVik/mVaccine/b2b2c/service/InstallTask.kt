/*
 * Runs on its own thread. It starts the engine and looks up the package name, and when the lookup
 * returns a non-empty threat it adds the name to the V list unless the name is already there.
 */
package com.WellaVik.mVaccine.b2b2c.service

import com.WellaVik.mVaccine.util.DBManager
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.AntiMalwareScanner

/** Scans a newly installed package with the engine, records a detection and stops the service. */
class InstallTask(
    private val service: OnInstallService,
    private val packageName: String?,
    private val onDone: Runnable?
) : Thread() {
    override fun run() {
        try {
            SmartMedic.initialize(service)
            val name = packageName ?: return
            val threat = AntiMalwareScanner.getInstance(service).lookupValue(name)
            if (!threat.isNullOrEmpty()) {
                val db = DBManager.getInstance(service)
                if (!db.checkVList(name)) db.insertVList("", name, threat, "")
            }
        } catch (e: Exception) {
        } finally {
            // Runs whether the lookup succeeded, threw, or returned early on a null name: onDone
            // runs first, then the service is stopped.
            onDone?.run()
            service.stop()
        }
    }
}
