/*
 * Performs one HTTP request on a background thread and keeps the outcome for later reading. run
 * picks the path by whether a PackageManager was given: without one the post body is written as
 * raw UTF-8 bytes, and with one the body and the installed file of the named package are streamed
 * as a multipart request. Both paths store the status code and, on HTTP 200, read the whole reply,
 * parse it as JSON and keep one nested object. Callers read getResponseCode and getResponseJson
 * after the thread finishes, for example after join; until then they return 0 and null.
 */
package com.WellaVik.mVaccine.util

import android.content.pm.PackageManager
import com.WellaVik.mVaccine.b2b2c.StringCipher
import com.WellaVik.mVaccine.b2b2c.StringDecoder
import com.solrelia.smartmedic.Logger
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a report to the server on its own thread. With a package manager the APK of the
 * given package is uploaded as multipart form data, otherwise the body is posted as is.
 */
class NetworkReportTask : Thread {

    /**
     * Null until a 200 reply has been parsed by either send path.
     */
    private var responseJson: JSONObject? = null
    private var postBody: String
    private var serverUrl: String
    private var packageName: String? = null
    private var packageManager: PackageManager? = null
    /**
     * Stays 0 if the request fails before a status line is read.
     */
    private var responseCode: Int = 0
    /**
     * Set only by sendPlainReport, after the body has been written without error.
     */
    private var requestSent: Boolean = false

    /**
     * With a non-null pm, run takes the multipart upload path, and pckg names the package whose
     * file is sent.
     */
    constructor(url: String, body: String, pckg: String?, pm: PackageManager?) {
        this.serverUrl = url
        this.postBody = body
        this.packageName = pckg
        this.packageManager = pm
    }

    /**
     * Leaves the package fields null, so run takes the plain path.
     */
    constructor(url: String, body: String) {
        this.serverUrl = url
        this.postBody = body
    }

    override fun run() {
        // The choice rests on packageManager alone; a null packageName on the upload path becomes
        // an empty string for the lookup.
        if (packageManager == null)
            sendPlainReport()
        else uploadApkReport()
    }

    /**
     * Uploads the post body and the APK file of the package as multipart form data.
     */
    private fun uploadApkReport() {
        var conn: HttpURLConnection? = null
        try {
            Logger.debug(LOG_TAG, StringCipher.decode("") + serverUrl)
            val requestURL = URL(serverUrl)

            // These values frame the multipart body: each part opens with prefix, boundary and
            // line feed, and the body ends with prefix, boundary and prefix again.
            val LINE_FEED = StringDecoder.decode("")
            val BOUNDARY_PREFIX = StringCipher.decode("")
            val boundary = StringDecoder.decode("")

            conn = requestURL.openConnection() as HttpURLConnection

            // Connecting and reading each give up after 7 seconds; a timeout throws and ends in
            // the catch below.
            conn!!.connectTimeout = 7000
            conn!!.readTimeout = 7000
            conn!!.requestMethod = StringDecoder.decode("")
            conn!!.setRequestProperty(StringCipher.decode(""), StringDecoder.decode(""))
            conn!!.setRequestProperty(StringCipher.decode(""), StringDecoder.decode(""))
            conn!!.setRequestProperty(
                StringCipher.decode(""),
                StringDecoder.decode("") + boundary
            )
            conn!!.doOutput = true
            conn!!.doInput = true

            // getApplicationInfo throws for an unknown package, which skips the whole upload and
            // only logs the error.
            val packageInfo = if (packageManager == null)
                null
            else
                packageManager!!.getApplicationInfo(
                    packageName ?: "", 0
                )
            // publicSourceDir is the path of the package's installed file that is streamed below.
            val filePath = packageInfo?.publicSourceDir
            var appName = ""
            if (packageInfo != null) {
                appName = packageManager?.getApplicationLabel(packageInfo) as String
            }

            AppUtil.getAPKHash(filePath)

            // use closes the stream before responseCode is read, so the whole request body is sent
            // first.
            DataOutputStream(conn!!.outputStream).use { outStream ->
                outStream.writeBytes(BOUNDARY_PREFIX + boundary + LINE_FEED)
                // First part: a header line, a blank line, then the post body and a closing line
                // feed.
                outStream.writeBytes(
                    StringDecoder.decode("") + LINE_FEED + LINE_FEED + postBody + LINE_FEED
                )
                outStream.writeBytes(BOUNDARY_PREFIX + boundary + LINE_FEED)
                // The second part's header carries packageName inside quotes; the blank line after
                // it ends that part's headers.
                outStream.writeBytes(
                    StringCipher.decode("")
                            + packageName + "\"" + LINE_FEED
                )
                outStream.writeBytes(LINE_FEED)

                Logger.debug(LOG_TAG, StringCipher.decode("") + postBody)
                Logger.debug(LOG_TAG, StringCipher.decode("") + packageName)

                // Copies the file in 1 KiB chunks, so it is never held in memory whole; only
                // bytesRead bytes of each chunk are written, since the last read is usually short.
                FileInputStream(filePath!!).use { inStream ->
                    var bytesRead: Int
                    val dataBuffer = ByteArray(1024)
                    while ((inStream.read(dataBuffer).also { bytesRead = it }) != -1) outStream.write(
                        dataBuffer,
                        0,
                        bytesRead
                    )
                }
                outStream.writeBytes(LINE_FEED)
                outStream.writeBytes(BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_FEED)
            }

            // Reading responseCode completes the request and waits for the status line.
            responseCode = conn!!.responseCode
            Logger.debug(LOG_TAG, StringCipher.decode("") + responseCode)
            // Any status other than 200 leaves responseJson unchanged.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val bufferData = ByteArray(1024)

                conn!!.inputStream.use { ins ->
                    ByteArrayOutputStream().use { byteos ->
                        var bytesRead: Int
                        // read returns -1 at end of stream; for example, a 2500-byte reply arrives
                        // as reads of 1024, 1024 and 452 bytes.
                        while ((ins.read(bufferData, 0, 1024).also { bytesRead = it }) != -1)
                            byteos.write(bufferData, 0, bytesRead)
                        byteos.toByteArray()
                    }
                }?.let {
                    val jbody = JSONObject(it.toString(Charsets.UTF_8))
                    // If the first key is missing or JSON null, another nested object is taken
                    // instead; if that one is missing too, getJSONObject throws and the catch logs
                    // it.
                    this.responseJson = if (jbody.isNull(StringDecoder.decode("")))
                        jbody.getJSONObject(StringCipher.decode(""))
                    else
                        jbody.getJSONObject(StringDecoder.decode(""))
                }
            }
        } catch (e: Exception) {
            Logger.error(LOG_TAG, StringDecoder.decode("") + e.message)
        } finally {
            // disconnect runs on success and failure alike.
            if (conn != null) {
                conn!!.disconnect()
            }
        }
    }

    private fun sendPlainReport() {
        var conn: HttpURLConnection? = null
        try {
            Logger.debug(
                LOG_TAG,
                StringDecoder.decode("") + serverUrl
            )
            val reporturl = URL(serverUrl)
            conn = reporturl.openConnection() as HttpURLConnection

            conn!!.connectTimeout = 7000
            conn!!.readTimeout = 7000
            conn!!.requestMethod = StringDecoder.decode("")
            conn!!.setRequestProperty(StringCipher.decode(""), StringDecoder.decode(""))
            conn!!.setRequestProperty(StringCipher.decode(""), StringDecoder.decode(""))
            conn!!.setRequestProperty(StringCipher.decode(""), StringDecoder.decode(""))
            conn!!.doOutput = true
            conn!!.doInput = true
            // The body goes out as UTF-8 in one write, and closing the stream ends the request
            // body.
            conn!!.outputStream.use { os ->
                os.write(postBody.toByteArray(Charsets.UTF_8))
            }
            requestSent = true
            Logger.debug(
                LOG_TAG,
                StringCipher.decode("") + conn + StringDecoder.decode("")
            )
            // Set before the status check, so a later parse failure still leaves the code
            // readable.
            this.responseCode = conn!!.responseCode
            if (conn!!.responseCode == HttpURLConnection.HTTP_OK) {
                val buffer = ByteArray(1024)
                conn!!.inputStream.use { ins ->
                    ByteArrayOutputStream().use { byteos ->
                        var read: Int
                        while ((ins.read(buffer, 0, 1024).also {read = it }) != -1) {
                            byteos.write(buffer, 0, read)
                        }
                        byteos.toByteArray()
                    }
                }?.let {
                    val responseStr = it.toString(Charsets.UTF_8)
                    Logger.debug(
                        LOG_TAG,
                        StringDecoder.decode("") + responseStr
                    )
                    val jbody = JSONObject(responseStr)
                    // Chooses between two nested objects in the same way as uploadApkReport.
                    this.responseJson = if (jbody.isNull(StringCipher.decode("")))
                        jbody.getJSONObject(StringDecoder.decode(""))
                    else
                        jbody.getJSONObject(StringCipher.decode(""))
                }
                Logger.debug(
                    LOG_TAG,
                    StringCipher.decode("") + responseJson
                )
            }
        } catch (e: Exception) {
            // Errors, including replies that are not JSON, are logged and not rethrown, so callers
            // see only the stored fields.
            Logger.error(
                LOG_TAG,
                StringCipher.decode("") + e.message
            )
        } finally {
            if (conn != null) {
                conn!!.disconnect()
            }
        }
    }

    /**
     * Reliable only after the thread has ended; before that it may still be null.
     */
    fun getResponseJson(): JSONObject? {
        return responseJson
    }

    /**
     * 0 means no status was received.
     */
    fun getResponseCode(): Int {
        return responseCode
    }

    companion object {
        /**
         * The shared tag for every Logger call in this class.
         */
        private val LOG_TAG = ""
    }
}
