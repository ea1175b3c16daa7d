package com.WellaVik.mVaccine.util

import android.content.Context

/**
 * Descriptions of the engine's detection rules. The engine's rule data is not part of this tree,
 * so no rule has a description.
 */
class DetectionRuleManager private constructor(private val context: Context) {

    fun getDescription(ruleName: String): String = ""

    companion object {
        @Volatile
        private var instance: DetectionRuleManager? = null

        @JvmStatic
        fun getInstance(context: Context): DetectionRuleManager =
            instance ?: synchronized(this) {
                instance ?: DetectionRuleManager(context.applicationContext).also { instance = it }
            }
    }
}
