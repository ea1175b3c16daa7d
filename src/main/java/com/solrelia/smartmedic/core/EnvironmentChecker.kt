package com.solrelia.smartmedic.core

import android.content.Context
import android.os.Build
import com.solrelia.smartmedic.DeviceController
import com.solrelia.smartmedic.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Properties

/**
 * Device and file checks of the engine: rooting and emulator signs, the installer, the engine's
 * map and licence files, and downloads of engine data from the update server.
 */
object EnvironmentChecker {
    /** Prefix of the engine's map files. */
    @JvmField
    var suffix: String = ""

    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/vendor/bin/su", "/su/bin/su"
    )

    /** Names of the engine's own files. */
    object files {
        @JvmStatic
        fun licenseName(): String = "license"
    }

    @JvmStatic
    fun getLabel(): String = Constants.appTag

    /** The engine's status text when a scan ends with no log of its own. */
    @JvmStatic
    fun getDefaultLog(): String = ""

    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrEmpty()

    /** True when the app came from the Play Store. */
    @JvmStatic
    fun isTrusted(context: Context): Boolean {
        val installer = try {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: IllegalArgumentException) {
            null
        }
        return installer == "com.android.vending"
    }

    @JvmStatic
    fun isRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }

    @JvmStatic
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")

    @JvmStatic
    fun deleteFile(file: File): Boolean = DeviceController.deleteFile(file)

    /** Makes an existing file writable and removes it, so that it can be written again. */
    @JvmStatic
    fun ensureDeletable(file: File): Boolean {
        file.setWritable(true, true)
        return file.delete() || !file.exists()
    }

    /** Forgets the engine's files after a failed check, so that the next start sets them up again. */
    @JvmStatic
    fun clearState(context: Context) {
        DeviceController.resetFiles(context)
    }

    /** The entries of a properties file in the files folder; empty when it can't be read. */
    @JvmStatic
    fun loadMap(context: Context, name: String): Map<String, String> {
        val props = Properties()
        try {
            FileInputStream(File(context.filesDir, name)).use { props.load(it) }
        } catch (e: IOException) {
            Logger2.error(getLabel(), e.message)
        }
        return props.stringPropertyNames().associateWith { props.getProperty(it) }
    }

    /** Downloads baseUrl + remoteName into the files folder as localName; null when that fails. */
    @JvmStatic
    fun findFile(context: Context, baseUrl: String, remoteName: String, localName: String): File? {
        val target = File(context.filesDir, localName)
        return try {
            val connection = URL(baseUrl + remoteName).openConnection() as HttpURLConnection
            connection.connectTimeout = Constants.testDNS_join_time
            connection.readTimeout = Constants.testDNS_join_time
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
                connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            target
        } catch (e: IOException) {
            Logger2.error(getLabel(), e.message)
            null
        }
    }
}
