/*
 * Gathers candidate package names in insertion order and drops the empty names from the engine's
 * list. It then keeps only the names that the package manager reports as installed. scan and
 * collect return that same result as a list or as a set.
 */
package com.WellaVik.mVaccine.scan

import android.content.Context
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker
import com.WellaVik.mVaccine.config.ScanFlags
import com.solrelia.smartmedic.ManagerController

/**
 * Finds the installed remote-control apps: those the engine lists and, with flags.scanAll, those
 * of the kit's own list.
 */
class ScanSetCollector(private val context: Context, private val flags: ScanFlags) {

    fun scanSet(): Set<String> {
        // A LinkedHashSet drops duplicates, so a name that is in both the engine's list and the
        // built-in list appears once, at its first position.
        val candidates = LinkedHashSet<String>()
        ManagerController.getDetectedPkgInfo(context).filterTo(candidates) { it.isNotEmpty() }
        if (flags.scanAll) {
            candidates.addAll(REMOTE_CONTROL_APPS)
        }
        return candidates.filterTo(LinkedHashSet()) { BannerFileChecker.isInstalled(context.packageManager, it) }
    }

    fun scan(): ArrayList<String> = ArrayList(scanSet())

    fun collect(): Set<String> = scanSet()

    companion object {
        private val REMOTE_CONTROL_APPS = listOf(
            "com.teamviewer.quicksupport.market",
            "com.teamviewer.host.market",
            "com.anydesk.anydeskandroid",
            "com.rsupport.rs.activity.rsupport.aas2",
            "com.sand.airdroid",
            "com.google.chromeremotedesktop"
        )
    }
}
