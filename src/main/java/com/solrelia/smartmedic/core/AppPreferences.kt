package com.solrelia.smartmedic.core

import android.content.Context
import android.os.Build

/** The engine's saved settings: the processor variant its native library was loaded for. */
class AppPreferences private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("smartmedic", Context.MODE_PRIVATE)

    /** The variant part of the native library's file name. */
    fun fileSuffix(): String = prefs.getString(KEY_ABI, null) ?: Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    fun setFileSuffix(abi: String) {
        prefs.edit().putString(KEY_ABI, abi).apply()
    }

    companion object {
        private const val KEY_ABI = "abi"
        private var instance: AppPreferences? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppPreferences =
            instance ?: AppPreferences(context.applicationContext).also { instance = it }
    }
}
