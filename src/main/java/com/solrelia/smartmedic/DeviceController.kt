package com.solrelia.smartmedic

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Properties

/**
 * File and property helpers of the engine setup (SmartMedic): where the shared engine data lives,
 * version properties of the local, shared, asset and bundled copies, and plain file operations.
 */
object DeviceController {
    private const val SETTINGS_FILE = "smartmedic.properties"

    /** True when the device's storage is encrypted; the engine then uses its encrypted-storage files. */
    @JvmStatic
    fun isEncryptedStorage(context: Context): Boolean {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager ?: return false
        val status = dpm.storageEncryptionStatus
        return status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE ||
            status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER
    }

    /** The folder that engine data shared with other apps is read from, ending in a separator. */
    @JvmStatic
    fun getSharedDataPath(context: Context): String {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return dir.absolutePath + File.separator
    }

    @JvmStatic
    fun hasSharedData(context: Context): Boolean =
        File(getSharedDataPath(context)).listFiles()?.any { it.isFile && it.length() > 0 } == true

    /** Forgets what the setup saved, so the engine files are set up again. */
    @JvmStatic
    fun resetFiles(context: Context) {
        File(context.filesDir, SETTINGS_FILE).delete()
    }

    /** The value of key in the properties file at path; "" when the file or the key is missing. */
    @JvmStatic
    fun readProperty(context: Context, path: String, key: String): String =
        try {
            FileInputStream(path).use { load(it, key) }
        } catch (e: IOException) {
            ""
        }

    @JvmStatic
    fun readAssetProperty(context: Context, assetPath: String, key: String): String =
        try {
            context.assets.open(assetPath).use { load(it, key) }
        } catch (e: IOException) {
            ""
        }

    /** A properties file bundled on the class path. */
    @JvmStatic
    fun readResourceProperty(path: String, key: String): String =
        DeviceController::class.java.getResourceAsStream(path)?.use { load(it, key) } ?: ""

    private fun load(input: InputStream, key: String): String =
        Properties().apply { load(input) }.getProperty(key, "")

    /** Saves key = value in the setup's own properties file (name) under the files folder. */
    @JvmStatic
    fun saveProperty(context: Context, name: String, key: String, value: String) {
        val file = File(context.filesDir, name.ifEmpty { SETTINGS_FILE })
        if (file.isDirectory) return
        val props = Properties()
        if (file.exists()) FileInputStream(file).use { props.load(it) }
        props.setProperty(key, value)
        FileOutputStream(file).use { props.store(it, null) }
    }

    @JvmStatic
    @Throws(IOException::class, CallbackBridge::class)
    fun copyFile(source: File, target: File) {
        if (!source.isFile) {
            throw CallbackBridge("copy").withCode("").withPath(source.absolutePath)
        }
        FileInputStream(source).use { input -> FileOutputStream(target).use { copyStream(input, it) } }
    }

    @JvmStatic
    @Throws(CallbackBridge::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        try {
            input.copyTo(output)
            output.flush()
        } catch (e: IOException) {
            throw CallbackBridge(e.message).withCode("")
        }
    }

    /** Deletes a file or an empty folder. */
    @JvmStatic
    fun deleteFile(file: File): Boolean = file.exists() && file.delete()

    @JvmStatic
    fun moveFile(source: String, target: String): Boolean = File(source).renameTo(File(target))

    /** The processor variant of the engine files: the device's first ABI. */
    @JvmStatic
    fun getVariantName(context: Context): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
}
