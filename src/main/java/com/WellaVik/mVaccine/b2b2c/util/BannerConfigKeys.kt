package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context

/** The banner's keys (a string decoder that this tree does not hold: it passes its input through) and its saved version. */
object BannerConfigKeys {
    @JvmStatic fun get(value: Any?): String = value?.toString() ?: ""
    @JvmStatic fun getKey(value: Any?): String = get(value)

    @JvmStatic
    fun saveVersion(context: Context, version: Int) {
        context.getSharedPreferences("mvaccine_banner", Context.MODE_PRIVATE).edit().putInt("version", version).apply()
    }
}
