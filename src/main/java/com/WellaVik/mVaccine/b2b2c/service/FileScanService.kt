/*
 * Runs a file scan with options taken from its start intent, then watches two Downloads folders
 * and hands each newly written file to a callback. onStartCommand copies intent extras into the
 * option fields, registers an activity lifecycle listener at most once per process, builds a scan
 * config, runs a fresh FileScanEngine and starts the folder observers, in that order. The listener
 * restarts the service with the stored options whenever an activity resumes while the service is
 * not running. onDestroy stops both observers.
 */
package com.WellaVik.mVaccine.b2b2c.service

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.WellaVik.mVaccine.b2b2c.StringPool
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.config.ScanConfigBuilder
import com.WellaVik.mVaccine.scan.FileScanEngine
import com.solrelia.smartmedic.LogWriter
import java.io.File

class FileScanService : Service() {
    private lateinit var scanner: FileScanEngine

    // B2B2C Start service options
    private var autoScan = false // Whether to automatically scan
    private var scanMedia = true // Whether to scan media files
    private var recursive = false // Whether to scan recursively
    private var scanArchives = true // Whether to scan compressed files
    private var scanSystem = true // Whether to scan system files and folders
    private var scanPath = ""     // Scan target path
    private var appFilesObserver: FileObserver? = null
    private var downloadsObserver: FileObserver? = null

    companion object {
        /**
         * Creates an observer that logs file events and, one second after a file is closed after writing,
         * passes its path to the callback if the file is readable and not empty.
         */
        private fun createFileObserver(path: String, callback: (String) -> Unit): FileObserver {
            return object : FileObserver(path) {
                override fun onEvent(event: Int, fileName: String?) {
                    // Events without a file name are dropped; the event code is matched by exact
                    // equality, so a code that carries extra flag bits falls through every branch.
                    if (fileName == null) return

                    when (event) {
                        MODIFY -> {
                            // 파일 수정
                            LogWriter.write(logTag, FileScanOption.get("") + fileName)
                        }
                        CLOSE_WRITE -> {
                            // 파일 쓰기 완료
                            LogWriter.write(logTag, FileScanOption.get("") + fileName)
                            // The check runs one second later on the main thread, giving the
                            // writer time to finish; the path is rebuilt as the watched folder
                            // plus "/" plus the name, so file "f" in "/x/Download" becomes
                            // "/x/Download/f".
                            Handler(Looper.getMainLooper()).postDelayed({
                                val filePath = "$path/$fileName"
                                val file = File(filePath)
                                LogWriter.write(logTag, fileName + FileScanOption.get("") + file.length())
                                LogWriter.write(logTag, fileName + FileScanOption.get("") + file.canRead())
                                // An empty or unreadable file is logged but not passed on; a
                                // length of 0 stops it even when it is readable.
                                if (file.length() > 0 && file.canRead()) {
                                    callback(filePath)
                                }
                            }, 1000L)
                        }
                        CREATE -> {
                            // 파일 생성
                            LogWriter.write(logTag, FileScanOption.get("") + fileName)
                        }
                    }
                }
            }
        }

        private val logTag = ""

        /**
         * Held in the companion so the flag survives across service instances within one process.
         */
        private var lifecycleRegistered = false
        private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

        val extensions = listOf(
            StringPool.get(""),
            FileScanOption.get(""),
            StringPool.get(""),
            FileScanOption.get(""),
            StringPool.get(""),
            FileScanOption.get(""),
            StringPool.get(""),
            FileScanOption.get(""),
            StringPool.get(""),
            FileScanOption.get(""),
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        LogWriter.write(logTag, FileScanOption.get(""))
        // With no extras the fields keep their current values: the declared defaults on a new
        // instance, or the previous start's options on one that is still alive.
        intent?.extras?.let {
            autoScan = it.getBoolean(StringPool.get(""), false)
            scanMedia = it.getBoolean(FileScanOption.get(""), true)
            recursive = it.getBoolean(StringPool.get(""), false)
            scanArchives = it.getBoolean(FileScanOption.get(""), true)
            scanSystem = it.getBoolean(StringPool.get(""), true)
            scanPath = it.getString(FileScanOption.get(""), "")
        }

        LogWriter.write(logTag, StringPool.get("") + lifecycleRegistered)
        if(lifecycleRegistered.not()) {
            // The listener is an anonymous object bound to this instance, so it reads the option
            // fields of the service instance that registered it.
            lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(p0: Activity) {
                    val isFileScanServiceRunning2 = CommonUtil.isFileScanServiceRunningCheck(applicationContext)
                    LogWriter.write(logTag, StringPool.get("") + isFileScanServiceRunning2)
                    // 포그라운드 진입 시 서비스가 실행 중이 아니면 같은 옵션으로 다시 시작한다.
                    if(isFileScanServiceRunning2.not()) {
                        val intent = Intent(applicationContext, FileScanService::class.java)
                        intent.putExtra(ScanOption.get(""), autoScan)
                        intent.putExtra(StringPool.get(""), scanMedia)
                        intent.putExtra(ScanOption.get(""), recursive)
                        intent.putExtra(StringPool.get(""), scanArchives)
                        intent.putExtra(ScanOption.get(""), scanSystem)
                        intent.putExtra(StringPool.get(""), scanPath)
                        startService(intent)
                    }
                }
                override fun onActivityCreated(p0: Activity, p1: Bundle?) {}
                override fun onActivityStarted(p0: Activity) {}
                override fun onActivityPaused(p0: Activity) {}
                override fun onActivityStopped(p0: Activity) {}
                override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {}
                override fun onActivityDestroyed(p0: Activity) {}
            }.also {
                application.registerActivityLifecycleCallbacks(it)
            }
            // Set after registering so that later start commands skip this block.
            lifecycleRegistered = true
        }

        // Reads the option fields after the extras above have been applied, so the scan reflects
        // this start's intent.
        val scanOption = ScanConfigBuilder()
            .scanArchives(scanArchives)
            .scanSystem(scanSystem)
            .scanPath(scanPath)
            .build()

        // Each start command creates a new engine and replaces the previous reference.
        scanner = FileScanEngine(this@FileScanService)
        scanner.scan(scanOption)

        startFileObserver()

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the same options are read again.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        LogWriter.write(logTag, FileScanOption.get(""))
        super.onDestroy()
        // Stops event delivery; checks already posted with postDelayed still run.
        appFilesObserver?.stopWatching()
        downloadsObserver?.stopWatching()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        LogWriter.write(logTag, FileScanOption.get(""))
        super.onTaskRemoved(rootIntent)
    }

    override fun stopService(name: Intent?): Boolean {
        LogWriter.write(logTag, FileScanOption.get(""))
        return super.stopService(name)
    }

    /**
     * Watches the app's external Downloads folder and the public Downloads folder
     */
    fun startFileObserver() {
        // getExternalFilesDir returns null when external storage is unavailable, and then only the
        // public Downloads folder is watched.
        val appFilesObserverPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        if(appFilesObserverPath != null) {
            appFilesObserver = createFileObserver(appFilesObserverPath, FileChangeCallback(this)).also { it.startWatching() }
        }
        val downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        // Each folder gets its own callback type, built with this service.
        downloadsObserver = createFileObserver(downloadPath, PathScanCallback(this)).also { it.startWatching() }
    }

    /**
     * Binding always throws, so the service can only be used through startService.
     */
    override fun onBind(intent: Intent?): IBinder {
        throw NotImplementedError(StringPool.get("") + FileScanOption.get(""))
    }
}
