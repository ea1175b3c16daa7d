package com.solrelia.smartmedic.core

import android.content.Context

/** The second (Bitdefender) engine: off without its licence; reset after a failed database check. */
class EngineManager private constructor() {
    fun reset(context: Context) {
        EnvironmentChecker.clearState(context)
    }

    companion object {
        @JvmStatic
        val instance = EngineManager()

        @JvmStatic
        fun isDualEngineDisabled(context: Context): Boolean = Constants.dual_license.isEmpty()
    }
}
