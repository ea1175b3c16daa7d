/*
 * Reads the engine's version fields from a properties file in the files folder, reopening the file
 * on every getter call.
 */
package com.solrelia.smartmedic.core

import android.content.Context
import com.solrelia.smartmedic.DeviceController
import java.io.File

/** Version and date of the second engine, from the engine's version file. */
class EngineInfo private constructor(private val context: Context) {
    /**
     * A missing file or key yields an empty string.
     */
    private fun read(key: String): String =
        DeviceController.readProperty(context, File(context.filesDir, SmartMedicInfo.INFO_FILE).absolutePath, key)

    fun getVersion(): String = read("dualEngineVersion")

    fun getSecondVersion(): String = read("dualEngineSecondVersion")

    fun getDate(): String = read("dualEngineDate")

    companion object {
        private var instance: EngineInfo? = null

        // The cached instance keeps only the application context, so it holds no activity.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): EngineInfo =
            instance ?: EngineInfo(context.applicationContext).also { instance = it }
    }
}
