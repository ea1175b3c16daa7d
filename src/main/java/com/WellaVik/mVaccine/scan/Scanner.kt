package com.WellaVik.mVaccine.scan

import android.content.Context
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker
import com.WellaVik.mVaccine.config.ScanState
import com.WellaVik.mVaccine.result.ScanArgs
import com.solrelia.smartmedic.core.EnvironmentChecker

/**
 * The rooting check. scan() answers "0" on a clean device, "1" when su or a test-keys build is
 * found and "2" when a rooting app is installed; itemsView[0] names what was found.
 */
class Scanner(private val context: Context, private val options: ScanState?) {

    fun scan(): ScanArgs {
        if (EnvironmentChecker.isRooted(context)) {
            return ScanArgs("1", arrayOf("su"))
        }
        val apps = getInstalledRootingApps(context)
        if (apps.isNotEmpty()) {
            return ScanArgs("2", arrayOf(apps.joinToString(",")))
        }
        return ScanArgs("0", arrayOf(""))
    }

    fun execute(): ScanArgs = scan()

    fun getInstalledRootingApps(context: Context): ArrayList<String> =
        ROOTING_APPS.filterTo(ArrayList()) { BannerFileChecker.isInstalled(context.packageManager, it) }

    companion object {
        private val ROOTING_APPS = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.kingroot.kinguser"
        )
    }
}
