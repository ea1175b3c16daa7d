package com.WellaVik.mVaccine.util

import android.content.Context
import com.solrelia.smartmedic.Logger2
import java.io.File

/** Appends a scan's detections to the log file the caller names, one line each. */
class LogWriterThread(
    private val context: Context,
    private val path: String,
    private val results: List<*>
) : Thread() {
    override fun run() {
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.appendText(results.joinToString("") { "$it\n" })
        } catch (e: Exception) {
            Logger2.e("LogWriterThread", "" + e.message)
        }
    }
}
