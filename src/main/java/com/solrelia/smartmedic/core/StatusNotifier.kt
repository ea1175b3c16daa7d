package com.solrelia.smartmedic.core

import android.content.Context

/** Records that the native library loaded under another processor variant. */
object StatusNotifier {
    @JvmStatic
    fun notify(context: Context, abi: String) {
        AppPreferences.getInstance(context).setFileSuffix(abi)
    }
}
