/*
 * Gathers helpers for the scanning kit, plus two pieces of shared state: the bound
 * isolated-service handle and an in-memory copy of the saved scan results. Scan results live as a
 * JSON array in one file under filesDir. loadResults reads that file once into cachedResults,
 * writeScanResult appends to the same array and rewrites the whole file, readScanResult searches
 * it, and deleteScanResult drops both file and cache. SHA-256 and CRC32 hashing share readBlocks.
 * isolService is filled asynchronously by the connection callback that bindCheckRootingIsolService
 * registers.
 */
package com.WellaVik.mVaccine.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.IBinder
import android.os.Process
import com.WellaVik.mVaccine.IMvcIsolService
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.config.ScanConfig
import com.WellaVik.mVaccine.scan.EmulatorChecker
import com.WellaVik.mVaccine.service.MvcIsolService
import com.WellaVik.mVaccine.update.UpdateTask
import com.solrelia.smartmedic.Logger2
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.zip.CRC32

/** The kit's helpers for resources, installed apps, cached scan results, files and the isolated rooting service. */
object AppUtil {
    private const val TAG = "AppUtil"
    /**
     * writeScanResult, deleteScanResult and loadResults must all use this name, or the cache and
     * the file drift apart.
     */
    private const val RESULT_FILE = "scan_result.json"

    /** The rooting check running in the isolated service, once it is bound. */
    @JvmStatic
    var isolService: IMvcIsolService? = null
        /**
         * Only the ServiceConnection in bindCheckRootingIsolService writes this, so callers must
         * expect null both before the bind completes and after a disconnect.
         */
        private set

    /**
     * Returns 0 when this app's package has no resource of that type and name, as getIdentifier
     * does.
     */
    @JvmStatic
    fun getResourceId(context: Context, type: String?, name: String?): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun finishApp(activity: Activity) {
        activity.finishAffinity()
        // finishAffinity only schedules the activities to close, and killProcess ends the process
        // right after it.
        Process.killProcess(Process.myPid())
    }

    @JvmStatic
    fun isRun(): Boolean = CommonUtil.isRun

    @JvmStatic
    fun updatePattern(context: Context, taskID: String?) {
        // Runs the update synchronously on the caller's thread with no handler, and the outcome
        // kept in UpdateTask.updated is discarded.
        UpdateTask(context, ScanConfig(taskID), null).run()
    }

    @JvmStatic
    fun ckem(context: Context): Boolean = EmulatorChecker(context).check().isEnabled

    @JvmStatic
    fun isSystemApp(pm: PackageManager, packageName: String): Boolean = try {
        // Masking flags with FLAG_SYSTEM is nonzero only for system apps. A package that is not
        // installed lands in the catch and counts as not a system app.
        pm.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_SYSTEM != 0
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * getAppsInstalledByUncheckedPath skips every package that passes this test: this app itself
     * and any system app.
     */
    @JvmStatic
    fun isWhiteApp(context: Context, pkgName: String): Boolean =
        pkgName == context.packageName || isSystemApp(context.packageManager, pkgName)

    /** Installed apps that did not come from the Play Store. */
    @JvmStatic
    fun getAppsInstalledByUncheckedPath(context: Context): ArrayList<String> {
        val pm = context.packageManager
        val result = ArrayList<String>()
        for (info in pm.getInstalledApplications(0)) {
            if (isWhiteApp(context, info.packageName)) continue
            // For an unknown package, the IllegalArgumentException is turned into a null
            // installer.
            val installer = try {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(info.packageName)
            } catch (e: IllegalArgumentException) {
                null
            }
            // Any installer other than the Play Store package, including null, puts the package in
            // the result.
            if (installer != "com.android.vending") result.add(info.packageName)
        }
        return result
    }

    @JvmStatic
    @Throws(java.security.NoSuchAlgorithmException::class)
    fun sha256(context: Context, packageName: String): String? {
        // A package that is not installed returns null; otherwise the result is the SHA-256 of the
        // file at its sourceDir.
        val sourceDir = try {
            context.packageManager.getApplicationInfo(packageName, 0).sourceDir
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        return getAPKHash(sourceDir)
    }

    /** SHA-256 of a file in hex, or null when it can't be read. */
    @JvmStatic
    fun getAPKHash(filePath: String?): String? {
        // A null path returns null before a File is built. A missing path or a directory fails
        // isFile and also returns null.
        val file = File(filePath ?: return null)
        if (!file.isFile) return null
        val digest = MessageDigest.getInstance("SHA-256")
        readBlocks(file) { buffer, read -> digest.update(buffer, 0, read) }
        // Each byte becomes two lowercase hex digits, so the result is always 64 characters. A
        // negative byte such as -1 prints as ff.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun getCrcHash(sourceDir: String?, packageName: String): String {
        // packageName is never read, so the hash depends only on the file. A null or non-file path
        // gives an empty string rather than null.
        val file = File(sourceDir ?: return "")
        if (!file.isFile) return ""
        val crc = CRC32()
        readBlocks(file) { buffer, read -> crc.update(buffer, 0, read) }
        // toHexString drops leading zeros. For example, a CRC of 0x0000ABCD comes back as abcd,
        // not as eight digits.
        return java.lang.Long.toHexString(crc.value)
    }

    /**
     * Reads the file in 8192-byte chunks and passes consume only the first read bytes of a buffer
     * that is reused between calls. use closes the stream even if consume throws.
     */
    private fun readBlocks(file: File, consume: (ByteArray, Int) -> Unit) {
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                consume(buffer, read)
            }
        }
    }

    /** The cached result of an app, found by its hash and package name among the saved results. */
    @JvmStatic
    fun readScanResult(context: Context, hash: String?, packageName: String): MutableMap<String, String>? {
        val results = loadResults(context)
        for (i in 0 until results.length()) {
            val entry = results.getJSONObject(i)
            val values = entry.keys().asSequence().map { entry.getString(it) }.toList()
            // Matching looks at values, not keys. An entry qualifies when any of its values equals
            // hash and any equals packageName, whichever keys hold them. A null hash never
            // matches.
            if (hash != null && hash in values && packageName in values) {
                // Returns an insertion-ordered copy of the first matching entry, so changing it
                // leaves the cache untouched.
                return entry.keys().asSequence().associateWithTo(LinkedHashMap()) { entry.getString(it) }
            }
        }
        return null
    }

    @JvmStatic
    fun writeScanResult(context: Context, result: Map<String, String>) {
        val results = loadResults(context)
        // Appends to the cached array itself, with no de-duplication. Writing the same app twice
        // leaves two entries, and readScanResult returns the first.
        results.put(JSONObject(result))
        File(context.filesDir, RESULT_FILE).writeText(results.toString())
    }

    @JvmStatic
    fun deleteScanResult(context: Context) {
        File(context.filesDir, RESULT_FILE).delete()
        // Without this reset, loadResults would keep serving the deleted results from memory.
        cachedResults = null
    }

    /** The saved results, read from their file once and then kept with it. */
    @Volatile
    private var cachedResults: JSONArray? = null

    /**
     * The file is read only while the cache is empty. A missing file or unparsable contents both
     * give an empty array, which is cached too, so the next writeScanResult overwrites a corrupt
     * file.
     */
    private fun loadResults(context: Context): JSONArray = cachedResults ?: run {
        val file = File(context.filesDir, RESULT_FILE)
        try {
            if (file.exists()) JSONArray(file.readText()) else JSONArray()
        } catch (e: Exception) {
            JSONArray()
        }
    }.also { cachedResults = it }

    /**
     * Walks every subdirectory depth-first and keeps only regular files; a null directory gives an
     * empty list.
     */
    @JvmStatic
    fun getListFiles(dir: File?): List<File> =
        dir?.walkTopDown()?.filter { it.isFile }?.toList() ?: emptyList()

    /**
     * Example: photo.JPG gives jpg, archive.tar.gz gives gz, and a name without a dot gives an
     * empty string.
     */
    @JvmStatic
    fun getExtension(name: String): String = name.substringAfterLast('.', "").lowercase()

    @JvmStatic
    fun convertStreamToString(file: File): String = file.readText()

    @JvmStatic
    fun getAppLable(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /** 1 on Wi-Fi, 2 on mobile data, 0 without a network. */
    @JvmStatic
    fun getConnectivityStatus(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the capabilities are null and the answer is 0. Wi-Fi is tested
        // first, so a network with both transports reports 1.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 0
        }
    }

    @JvmStatic
    fun isAppOnForeground(context: Context, packageName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list becomes false through == true. Processes are matched by name, so a
        // package running under another process name is not found.
        return manager.runningAppProcesses?.any {
            it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }

    /** A banner link to a market page counts as installed when the app it names is installed. */
    @JvmStatic
    fun isBannerUrlPkgInstalled(context: Context, url: String?): Boolean {
        // Takes the id query parameter, as in a link ending in ?id=com.example.app. A null url or
        // a link without id returns false.
        val pkg = Uri.parse(url ?: return false).getQueryParameter("id") ?: return false
        return BannerFileChecker.isInstalled(context.packageManager, pkg)
    }

    @JvmStatic
    fun launchMarket(context: Context, url: String?) = launchWebpage(context, url)

    @JvmStatic
    fun launchWebpage(context: Context, url: String?) {
        // A null url returns before any intent is built. NEW_TASK lets a non-activity context
        // start the viewer, and a failure to start it is only logged.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger2.e(TAG, "" + e.message)
        }
    }

    /** The slide banner's image names, one per comma. */
    @JvmStatic
    fun getSlideBannerArray(value: String?): Array<String>? =
        value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toTypedArray()

    /**
     * Each name is looked up directly under cacheDir. A null context gives false, and an empty
     * array gives true.
     */
    @JvmStatic
    fun isAllExsitInCache(context: Context?, images: Array<String>): Boolean =
        context != null && images.all { File(context.cacheDir, it).exists() }

    /** True when this code runs in the isolated rooting-check service's process. */
    @JvmStatic
    fun isMvcIsolService(context: Context): Boolean =
        CommonUtil.isIsolateProcess(context) &&
            android.app.Application.getProcessName().endsWith(":" + MvcIsolService::class.java.simpleName)

    /** Binds the isolated rooting-check service when option has bit 2 set. */
    @JvmStatic
    fun bindCheckRootingIsolService(context: Context, option: Int) {
        // Bit 2 of option turns the bind on: option 3 binds, option 1 does not. No bind is made
        // from inside an isolated process.
        if (option and 2 != 2 || CommonUtil.isIsolateProcess(context)) return
        // Binding through the application context keeps the binding independent of the caller's
        // lifetime. The connection object is not kept, so nothing here unbinds.
        context.applicationContext.bindService(Intent(context, MvcIsolService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // asInterface wraps the binder for cross-process calls; this runs some time after
                // bindService returns.
                isolService = IMvcIsolService.Stub.asInterface(service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Callers see null rather than a dead binder once the service process is gone.
                isolService = null
            }
        }, Context.BIND_AUTO_CREATE)
    }
}
