/*
 * Every logging alias calls one writer, which picks an Android log priority and splits the
 * arguments into a tag and a message.
 */
package com.solrelia.smartmedic

import android.util.Log

/**
 * The kits' log. A call gives an optional tag and the parts of one message; one part alone is
 * logged under the default tag.
 */
object Logger2 {
    private const val DEFAULT_TAG = "SmartMedic"

    private fun write(priority: Int, parts: Array<out Any?>) {
        // With zero parts the message is the text of null, which is "null".
        if (parts.size < 2) {
            Log.println(priority, DEFAULT_TAG, text(parts.firstOrNull()))
        } else {
            // The first part is the tag, and an empty one falls back to the default; for example
            // ("Scan", "done", 3) logs "done 3" under the tag Scan.
            Log.println(priority, text(parts[0]).ifEmpty { DEFAULT_TAG }, parts.drop(1).joinToString(" ") { text(it) })
        }
    }

    /**
     * Byte arrays print as lowercase hex, two digits per byte, so [1, -1] becomes "01ff".
     */
    private fun text(part: Any?): String = when (part) {
        is ByteArray -> part.joinToString("") { "%02x".format(it) }
        else -> part.toString()
    }

    /**
     * The aliases differ only in priority: INFO, DEBUG or ERROR.
     */
    @JvmStatic fun log(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun logInfo(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun info(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun logMessage(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun d(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun debug(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun e(vararg parts: Any?) = write(Log.ERROR, parts)
    @JvmStatic fun error(vararg parts: Any?) = write(Log.ERROR, parts)
    @JvmStatic fun logError(vararg parts: Any?) = write(Log.ERROR, parts)
}
