/*
 * Answers two yes-or-no checks: whether AppUtil.isAllExsitInCache accepts a non-null file list,
 * and whether a package is installed.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context
import android.content.pm.PackageManager
import com.WellaVik.mVaccine.util.AppUtil

/** Checks for the banner's cached images and for installed packages. */
object BannerFileChecker {
    @JvmStatic
    fun checkFiles(context: Context, fileList: Array<String>?): Boolean =
        fileList != null && AppUtil.isAllExsitInCache(context, fileList)

    @JvmStatic
    fun splitFileNames(value: String?): Array<String>? = AppUtil.getSlideBannerArray(value)

    @JvmStatic
    fun isInstalled(pm: PackageManager, packageName: String?): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false. A null name returns false without asking.
            pm.getPackageInfo(packageName ?: return false, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
