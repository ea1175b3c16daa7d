/*
 * Sends the whole list as one JSON array in a single POST on its own thread, turning each map into
 * one JSON object.
 */
package com.WellaVik.mVaccine.util

import android.content.Context
import com.solrelia.smartmedic.Logger2
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Posts the detected apps (the V list) as JSON to the report address the caller names. */
class VListReportThread(
    private val context: Context,
    private val target: String,
    private val list: List<Map<String, String>>
) : Thread() {
    override fun run() {
        var conn: HttpURLConnection? = null
        try {
            val body = JSONArray(list.map { JSONObject(it) }).toString().toByteArray()
            conn = URL(target).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body) }
            // Only the response code is logged. Any failure, including a malformed address or no
            // network, ends in the catch, and finally releases the connection in every case.
            Logger2.d(TAG, "" + conn.responseCode)
        } catch (e: Exception) {
            Logger2.e(TAG, "" + e.message)
        } finally {
            conn?.disconnect()
        }
    }

    companion object {
        private const val TAG = "VListReportThread"
    }
}
