/*
 * Keeps two ints in the mvaccine_banner preferences, the same file that BannerConfigKeys writes
 * its version into. The banner count reads back as 1 when never set, and the last banner index
 * reads back as -1.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context

/** The banner settings the banner server sends (how many to show) and the banner shown last. */
object BannerSettings {
    private const val PREFS = "mvaccine_banner"
    private const val KEY_COUNT = "count"
    private const val KEY_LAST = "last"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun setInterval(context: Context?, interval: Int) {
        // A null context makes setInterval do nothing.
        context ?: return
        prefs(context).edit().putInt(KEY_COUNT, interval).apply()
    }

    @JvmStatic
    fun getBannerCount(context: Context): Int = prefs(context).getInt(KEY_COUNT, 1)

    @JvmStatic
    fun getLastBannerIndex(context: Context): Int = prefs(context).getInt(KEY_LAST, -1)

    @JvmStatic
    fun setLastBannerIndex(context: Context, index: Int) {
        prefs(context).edit().putInt(KEY_LAST, index).apply()
    }
}
