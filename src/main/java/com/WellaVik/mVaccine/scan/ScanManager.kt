/*
 * Runs malware scans over installed apps, external-storage package files and single files through
 * an engine object from AntiMalwareScanner.getInstance, and reports progress and outcomes as
 * numbered Handler messages whose data bundles come from buildStatusBundle. The constructor copies
 * each option from the configuration once, adjusts a few of them and connects the real-time
 * monitor. scanApps and scanNow follow the same order: initialize the engine, stop if the native
 * library is not loaded, load the license, start the update task, then run the rooting check. If
 * that check reports something, they block until another thread calls setState. Both methods hold
 * one lock, shared by all instances, for their whole run; per-app results are cached in files and
 * detections are kept in the list database.
 */
package com.WellaVik.mVaccine.scan

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import com.WellaVik.mVaccine.config.ScanConfig
import com.WellaVik.mVaccine.config.ScanConfig2
import com.WellaVik.mVaccine.config.ScanFlags
import com.WellaVik.mVaccine.config.ScanState
import com.WellaVik.mVaccine.update.UpdateTask
import com.WellaVik.mVaccine.util.AppUtil
import com.WellaVik.mVaccine.util.DBManager
import com.WellaVik.mVaccine.util.MVaccineDBHelper
import com.dalleria.license.RSLicenseChecker
import com.dalleria.mvaccine.crypto.CertificateParser3
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.SmartMedicException
import com.solrelia.smartmedic.ScanListener
import com.solrelia.smartmedic.core.AntiMalwareScanner
import com.solrelia.smartmedic.core.EnvironmentChecker
import com.solrelia.smartmedic.core.SmartMedicInfo
import com.solrelia.smartmedic.core.SmartMedicJni
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock

class ScanManager @JvmOverloads constructor(
    internal val context: Context,
    private val config: ScanConfig2,
    internal val handler: Handler,
    private val dbHelper: MVaccineDBHelper = DBManager.getInstance(context)
) {

    /**
     * Polled by the wait loops in scanApps and scanNow after a positive rooting check: STATUS_IDLE
     * keeps them waiting, STATUS_DONE makes them return true, and any other value lets the scan go
     * on. setState, its aliases and abort write it.
     */
    private var state = 0
    /**
     * Gate for loadLicense: while this is false, the license file is not read and rootingEnabled
     * keeps its configured value.
     */
    private var licenseCheckPending = false
    private var monitorRestartPending = false

    /**
     * Package name or file path reported in progress bundles; it stays null until the first item
     * is visited.
     */
    private var currentTarget: String? = null
    /**
     * These counters feed buildStatusBundle. Only scanExternalStorage resets scannedCount, and
     * infectedCount and suspiciousCount add up across calls.
     */
    internal var totalFileCount = 0
    internal var scannedCount = 0
    internal var suspiciousCount = 0
    internal var infectedCount = 0
    internal var listener: ScanListener? = null
    /**
     * A new bundle is built on every read, so each access captures the counters and elapsed time
     * of that moment.
     */
    internal val resultBundle: Bundle get() = buildStatusBundle()
    internal val vListStore: MVaccineDBHelper get() = dbHelper
    /**
     * Set when a scan pass starts. buildStatusBundle measures elapsed seconds from it, and the
     * pacing check in scanApps measures milliseconds from it.
     */
    private var startTime: Long = 0

    /**
     * The first item returned by the rooting scanner. It is kept across calls and appended to the
     * result code in the message bundle.
     */
    private var rootingResult: String = ""

    // --- AntiMalware options
    private var scanType: Int = 1
    /**
     * Taken from getLabel and getPattern, with null replaced by an empty string; both go into the
     * ScanConfig that is handed to UpdateTask.
     */
    private var configString: String
    private var customString: String
    // --- MVaccine config flags
    private var cachedToken: String = ""

    private var scanArchives: Boolean = true
    private var useNetwork: Boolean = true
    private var waitForCompletion: Boolean = true
    private var scanSystemApps: Boolean = true
    private var scanExternal: Boolean = true
    /**
     * These vals are set only in init. Some of the vars beside them change afterwards: init
     * adjusts monitorEnabled, rootingExitFlag and rootingDelayExitTime, and loadLicense may clear
     * rootingEnabled.
     */
    private val runSetsScan: Boolean
    private val realtimeEnabled: Boolean
    private val installedAppsScan: Boolean
    private val useCache: Boolean
    private var rootingKillFlag: Boolean = false
    private var rootingExitFlag: Boolean = false
    private var rootingWarnFlag: Boolean = false
    private var monitorEnabled: Boolean = false
    private val rootingDelayEnabled: Boolean
    /**
     * Seconds. It is passed to the native side and also used by checkRooting to schedule message
     * 20.
     */
    private var rootingDelayExitTime: Int = 0
    private val checkSuFile: Int
    private var rootingEnabled: Boolean = false
    private var useCloud: Boolean = true

    init {
        val cfg = config
        runSetsScan = cfg.isDeepScan()
        realtimeEnabled = cfg.isQuickScan()
        installedAppsScan = cfg.isFollowLinks()
        useCache = cfg.isSilent()
        rootingKillFlag = cfg.isSkipHidden()
        rootingExitFlag = cfg.isIgnoreErrors()
        rootingWarnFlag = cfg.isNotifyUser()
        monitorEnabled = cfg.isLoggingOn()
        rootingDelayEnabled = cfg.isCacheResults()
        rootingDelayExitTime = cfg.getMaxDepth()
        checkSuFile = cfg.getTimeoutValue()
        rootingEnabled = cfg.isEnabled()
        useCloud = cfg.isCompressed()
        scanSystemApps = cfg.isScanSystem()
        scanExternal = cfg.isIncludeRemovable()
        scanArchives = cfg.isDryRun()
        configString = cfg.getLabel() ?: ""
        customString = cfg.getPattern() ?: ""
        scanType = cfg.getTimeout()
        waitForCompletion = cfg.isRecursive()
        useNetwork = cfg.isCheckNetwork()
        // Example: a configured delay of 2 becomes 3, a delay of 0 stays 0 and disables the
        // delayed message in checkRooting, and a delay of 3 or more is kept.
        if (rootingDelayExitTime in 1..2) {
            rootingDelayExitTime = 3
        }
        val isEmulator = EnvironmentChecker.isEmulator(context)
        Logger2.d(TAG, ScanConfig2.decode("") + isEmulator)
        // On an emulator the monitor is switched off before the engine receives the flag. As a
        // result, connect is skipped here and scanNow later stops the engine instead of starting
        // its service.
        if (isEmulator) {
            monitorEnabled = false
            Logger2.d(TAG, ScanConfig2.decode(""))
        }
        // The engine receives the final monitor flag; connect is called only when that flag is on.
        AntiMalwareScanner.getInstance(context).isEnabled = monitorEnabled
        if (monitorEnabled) {
            AntiMalwareScanner.getInstance(context).connect()
        }
        Logger2.d(TAG, ScanConfig2.decode("") + rootingEnabled)
        Logger2.d(TAG, ScanConfig2.decode("") + checkSuFile)
        Logger2.d(TAG, ScanConfig2.decode("") + installedAppsScan)
        Logger2.d(TAG, ScanConfig2.decode("") + realtimeEnabled)
        Logger2.d(TAG, ScanConfig2.decode("") + useCache)
        Logger2.d(TAG, ScanConfig2.decode("") + rootingDelayEnabled)
        Logger2.d(TAG, ScanConfig2.decode("") + useNetwork)
        // When the rooting check is on but no action flag is set, the exit action is chosen. This
        // means checkRooting finds at least one action flag whenever rootingEnabled is still true.
        if (rootingEnabled && !rootingKillFlag && !rootingExitFlag && !rootingWarnFlag) {
            rootingExitFlag = true
        }
        cachedToken = if (useCache) "" else ""
        AntiMalwareScanner.getInstance(context).setSignatureDir(cachedToken)
    }

    // --- Installed app scan
    @Throws(SmartMedicException::class, InterruptedException::class)
    fun scanApps(throttle: Boolean): Boolean {
        // Returns false when the native library is missing or the engine's debug flag is seen
        // after an app. Otherwise it returns true, including when the rooting wait ends in
        // STATUS_DONE. throttle only enables the 1 ms pacing below, and found becomes true when
        // the second pass adds a new package to the list.
        Logger2.d(TAG, ScanConfig2.decode(""))
        var found = false
        try {
            // The lock belongs to the companion object, so scanApps and scanNow exclude each other
            // across all instances.
            lock.lock()

            SmartMedic.verifyOnClient = useNetwork

            try {
                // Initialization errors are only logged; the loaded check just below decides
                // whether the scan goes on.
                SmartMedic.initialize(context)
            } catch (e: Exception) {
                Logger2.e(TAG, ScanConfig2.decode("") + e.message)
            }

            Logger2.d(TAG, ScanConfig2.decode("") + SmartMedicJni.loaded)
            if (!SmartMedicJni.loaded) {
                // Message 101 reports the missing native library; this return still runs the
                // finally block.
                handler.sendEmptyMessage(101)
                return false
            }
            Logger2.d(TAG, ScanConfig2.decode(""))
            Logger2.d(TAG, ScanConfig2.decode(""))

            // Registers a ScanCallback built on this manager as the engine listener. The
            // onScanStart, onAppDetected and onScanFinish calls below go to whichever listener the
            // engine holds.
            AntiMalwareScanner.getInstance(context).setListener(ScanCallback(this))

            if (!installedAppsScan) {
                // Message 5 is sent when installed-app scanning is off; both app loops below are
                // then skipped.
                handler.sendEmptyMessage(5)
            }
            startTime = System.currentTimeMillis()
            Logger2.d(TAG, ScanConfig2.decode("") + startTime)

            // The external flag passed here is true only when both the monitor and scanExternal
            // are on.
            val opt = ScanConfig(
                customString,
                scanArchives,
                scanSystemApps,
                monitorEnabled && scanExternal,
                configString,
                scanType,
                useCloud
            )
            val updateTask = UpdateTask(context, opt, handler)

            // cached results are dropped when the engine data is not current
            if (!SmartMedicInfo.getInstance(context).isDbCurrent()) {
                AppUtil.deleteScanResult(context)
                dbHelper.deleteVList()
            }

            if (installedAppsScan) {
                // beginScan runs before the app list is fetched. onScanStart gets an empty name
                // and the app count, and that count also becomes totalFileCount for progress.
                AntiMalwareScanner.getInstance(context).beginScan()
                val installedApps =
                    if (Build.VERSION.SDK_INT >= 33 && context.applicationInfo.targetSdkVersion >= 33) {
                        context.packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0L))
                    } else {
                        context.packageManager.getInstalledApplications(0)
                    }
                AntiMalwareScanner.getInstance(context).getListener()?.onScanStart("", installedApps.size)
                totalFileCount = installedApps.size

                // Once set, slowDown stays on for the rest of this pass.
                var slowDown = false
                for (info in installedApps) {
                    try {
                        currentTarget = info.packageName
                        // below 50 ms at 5 % progress, each app is followed by a 1 ms pause
                        if (((++scannedCount).toFloat() / totalFileCount * 100).toInt() == 5 && !slowDown && throttle) {
                            val now = System.currentTimeMillis()
                            val elapsed = now - startTime
                            Logger2.d(
                                TAG,
                                ScanConfig2.decode("") + now + CertificateParser3.decode("") + startTime +
                                    ScanConfig2.decode("") + elapsed
                            )
                            if (elapsed < 50L) {
                                Logger2.d(TAG, ScanConfig2.decode(""))
                                slowDown = true
                            }
                        }

                        // In this first pass the hash and cached result only drive progress and
                        // earlier detections; nothing is written.
                        val hash = AppUtil.sha256(context, info.packageName)
                        val result = AppUtil.readScanResult(context, hash, info.packageName)
                        // Both branches send the same progress message 0. Only a cached result
                        // whose detection field matches the marker also triggers onAppDetected.
                        if (result == null) {
                            val message = handler.obtainMessage()
                            message.data = buildStatusBundle()
                            message.what = 0
                            handler.sendMessage(message)
                        } else {
                            // Falls back to ApplicationInfo.name when the cached entry has no name
                            // value.
                            val appName = result[ScanConfig2.decode("")] ?: info.name
                            if (CertificateParser3.decode("") == result[ScanConfig2.decode("")]) {
                                AntiMalwareScanner.getInstance(context).getListener()
                                    ?.onAppDetected(info.packageName, appName)
                            }
                            val message = handler.obtainMessage()
                            message.data = buildStatusBundle()
                            message.what = 0
                            handler.sendMessage(message)
                        }
                        if (slowDown) {
                            Thread.sleep(1L)
                        }
                    } catch (e: NoSuchAlgorithmException) {
                        // A hash or lookup failure is logged and the app is skipped, but the wait
                        // loop below still runs for it.
                        Logger2.e(TAG, CertificateParser3.decode("") + e.message)
                    } catch (e: NullPointerException) {
                        Logger2.e(TAG, CertificateParser3.decode("") + e.message)
                    }

                    // waits while the engine is busy; a cancel ends the scan
                    while (AntiMalwareScanner.getInstance(context).isRunning) {
                        try {
                            Thread.sleep(1000L)
                            if (AntiMalwareScanner.getInstance(context).isDebug) {
                                break
                            }
                        } catch (e: Exception) {
                            Logger2.e(TAG, CertificateParser3.decode("") + e.message)
                        }
                    }
                    // Returning here skips the remaining apps, onScanFinish, the license, update
                    // and rooting steps, and the second pass.
                    if (AntiMalwareScanner.getInstance(context).isDebug) {
                        return false
                    }
                }

                AntiMalwareScanner.getInstance(context).getListener()?.onScanFinish("")
                Logger2.d(TAG, CertificateParser3.decode(""))
            }

            // Message 12 is sent whether or not the first pass ran.
            handler.sendEmptyMessage(12)

            // loadLicense runs before checkRooting because it may clear rootingEnabled and so skip
            // the rooting scan.
            loadLicense()

            Logger2.d(TAG, CertificateParser3.decode(""))
            updateTask.execute()

            // These four engine values are read once and used in the second pass to stamp new
            // results and to judge whether cached ones are stale.
            val engineVersion = SmartMedicInfo.getInstance(context).engineVersion()
            val dbVersion = SmartMedicInfo.getInstance(context).dbVersion()
            val dbDate = SmartMedicInfo.getInstance(context).dbDate()
            val patternVersion = SmartMedicInfo.getInstance(context).patternVersion()

            // checkRooting returns true either when the engine database fails verification or when
            // the rooting scan found something. In both cases the scan pauses here until setState
            // is called from elsewhere.
            if (checkRooting()) {
                while (true) {
                    when (state) {
                        // Example: state 0 sleeps 500 ms and checks again, state 2 returns true
                        // without the second pass, and state 1 leaves the loop so the scan
                        // continues.
                        ScanManager.STATUS_DONE -> return true
                        ScanManager.STATUS_IDLE ->
                            try {
                                Thread.sleep(500)
                            } catch (e: Exception) {
                                Logger2.e(TAG, CertificateParser3.decode("") + e.message)
                            }

                        else -> break
                    }
                }
            } else {
                state = ScanManager.STATUS_RUNNING
            }

            Logger2.d(TAG, CertificateParser3.decode(""))

            if (runSetsScan) {
                // The suspicious-set report only sends message 200; its result does not affect
                // found or the return value.
                reportSuspiciousSets()
            }

            if (installedAppsScan) {
                // The app list is fetched again, so apps installed or removed since the first pass
                // are reflected here.
                val installedApps =
                    if (Build.VERSION.SDK_INT >= 33 && context.applicationInfo.targetSdkVersion >= 33) {
                        context.packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0L))
                    } else {
                        context.packageManager.getInstalledApplications(0)
                    }
                var count = 0
                for (info in installedApps) {
                    count++
                    Logger2.d(TAG, CertificateParser3.decode("") + count)
                    // System apps are skipped, so this pass never writes them to the result files
                    // or the list.
                    if (AppUtil.isSystemApp(context.packageManager, info.packageName)) {
                        continue
                    }
                    try {
                        val hash = AppUtil.sha256(context, info.packageName)
                        Logger2.d(TAG, ScanConfig2.decode("") + hash)
                        var result = AppUtil.readScanResult(context, hash, info.packageName)
                        Logger2.d(TAG, CertificateParser3.decode("") + result)
                        // This CRC of the package file, together with the four engine values,
                        // decides whether the cached result is still current.
                        val crcHash = AppUtil.getCrcHash(info.sourceDir, info.packageName)
                        if (result == null) {
                            // A missing result is rebuilt from the engine lookup and stamped with
                            // the hash, package name, engine values and CRC before it is written
                            // back.
                            result = buildPackageMap(info.packageName)
                            result[CertificateParser3.decode("")] = hash ?: ""
                            result[ScanConfig2.decode("")] = info.packageName
                            result[ScanConfig2.decode("")] = engineVersion
                            result[CertificateParser3.decode("")] = dbVersion
                            result[ScanConfig2.decode("")] = dbDate
                            result[CertificateParser3.decode("")] = patternVersion
                            result[ScanConfig2.decode("")] = crcHash
                            AppUtil.writeScanResult(context, result)
                        } else {
                            val savedCrcHash = result[CertificateParser3.decode("")]
                            val savedEngineVersion = result[ScanConfig2.decode("")]
                            val savedDbVersion = result[CertificateParser3.decode("")]
                            val savedDbDate = result[ScanConfig2.decode("")]
                            val savedPatternVersion = result[CertificateParser3.decode("")]
                            // a changed APK checksum or engine data makes the cached result stale
                            if (crcHash != savedCrcHash ||
                                engineVersion != savedEngineVersion ||
                                dbVersion != savedDbVersion ||
                                dbDate != savedDbDate ||
                                patternVersion != savedPatternVersion
                            ) {
                                // If a stale entry held the marker value in this field, its old
                                // record is removed from the virus table. The entry is then
                                // rebuilt the same way as a missing one.
                                if (ScanConfig2.decode("") == result[CertificateParser3.decode("")]) {
                                    dbHelper.deleteVirusByPkgname(info.packageName)
                                }
                                result = buildPackageMap(info.packageName)
                                result[CertificateParser3.decode("")] = hash ?: ""
                                result[ScanConfig2.decode("")] = info.packageName
                                result[ScanConfig2.decode("")] = engineVersion
                                result[CertificateParser3.decode("")] = dbVersion
                                result[ScanConfig2.decode("")] = dbDate
                                result[CertificateParser3.decode("")] = patternVersion
                                result[ScanConfig2.decode("")] = crcHash
                                AppUtil.writeScanResult(context, result)
                            }
                        }
                        // Only a result whose detection field matches the marker reaches the list.
                        // A package that is already listed is not inserted again and does not set
                        // found.
                        if (CertificateParser3.decode("") == result[ScanConfig2.decode("")]) {
                            val isListed = dbHelper.checkVList(info.packageName)
                            if (!isListed) found = true
                            if (!isListed) {
                                dbHelper.insertVList(
                                    "", info.packageName,
                                    result[CertificateParser3.decode("")] ?: "",
                                    ScanConfig2.decode("")
                                )
                            }
                        }
                    } catch (e: NoSuchAlgorithmException) {
                        // An error for one app is logged and the loop moves on to the next app.
                        Logger2.e(TAG, ScanConfig2.decode("") + e.message)
                    } catch (e: NullPointerException) {
                        Logger2.e(TAG, ScanConfig2.decode("") + e.message)
                    }
                }
            }

            return true

        } finally {
            // abort may already have released the lock, so unlock is attempted only while this
            // thread still holds it.
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
            // A pending monitor restart is carried out once, after the lock is released, and then
            // the flag is cleared.
            if (monitorEnabled && monitorRestartPending) {
                AntiMalwareScanner.getInstance(context).restart()
                monitorRestartPending = false
            }
            // Message 97 is sent from the finally block, so it still goes out when a later step
            // throws, provided a new package was listed first.
            if (found) {
                handler.sendEmptyMessage(97)
            }
        }
    }

    // --- Main scan trigger
    fun scanNow(): Boolean {
        // Uses the same preparation as scanApps, but no per-app loop runs here. With the monitor
        // on, the engine service is started and, if waitForCompletion is set, polled until it
        // stops. Returns false only when the native library is missing.
        Logger2.d(TAG, ScanConfig2.decode(""))
        try {
            lock.lock()

            SmartMedic.verifyOnClient = useNetwork

            try {
                SmartMedic.initialize(context)
            } catch (e: Exception) {
                Logger2.e(TAG, ScanConfig2.decode("") + e.message)
            }

            Logger2.d(TAG, ScanConfig2.decode("") + SmartMedicJni.loaded)
            if (!SmartMedicJni.loaded) {
                handler.sendEmptyMessage(101)
                return false
            }

            handler.sendEmptyMessage(12)

            loadLicense()

            Logger2.d(TAG, ScanConfig2.decode(""))
            try {
                // A fixed one-second pause separates message 12 and the license load from message
                // 11.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                Logger2.e(TAG, ScanConfig2.decode("") + e.message)
            }

            handler.sendEmptyMessage(11)

            val opt = ScanConfig(
                customString,
                scanArchives,
                scanSystemApps,
                monitorEnabled && scanExternal,
                configString,
                scanType,
                useCloud
            )

            val updateTask = UpdateTask(context, opt, handler)
            // The update task starts before the rooting gate, and no app has been visited at this
            // point.
            updateTask.execute()

            if (checkRooting()) {
                while (true) {
                    when (state) {
                        ScanManager.STATUS_DONE -> return true
                        ScanManager.STATUS_IDLE ->
                            try {
                                Thread.sleep(500)
                            } catch (e: Exception) {
                                Logger2.e(TAG, ScanConfig2.decode("") + e.message)
                            }

                        else -> break
                    }
                }
            } else {
                state = ScanManager.STATUS_RUNNING
            }

            Logger2.d(TAG, ScanConfig2.decode(""))

            if (runSetsScan) {
                reportSuspiciousSets()
            }

            // Unlike in scanApps, the listener is registered only after the rooting gate.
            AntiMalwareScanner.getInstance(context).setListener(ScanCallback(this))

            if (!installedAppsScan) {
                handler.sendEmptyMessage(5)
            }
            startTime = System.currentTimeMillis()

            Logger2.d(TAG, ScanConfig2.decode("") + startTime)
            if (installedAppsScan) {
                if (monitorEnabled) {
                    // startService is called only when the monitor is on; with the monitor off,
                    // the engine is stopped instead.
                    AntiMalwareScanner.getInstance(context).startService()

                    if (waitForCompletion) {
                        // Polls every 500 ms and calls refresh while the engine still reports
                        // running. An InterruptedException is logged and the polling continues.
                        while (AntiMalwareScanner.getInstance(context).isRunning) {
                            try {
                                Thread.sleep(500)
                            } catch (e: InterruptedException) {
                                Logger2.e(TAG, ScanConfig2.decode("") + e.message)
                            }

                            val running = AntiMalwareScanner.getInstance(context).isRunning
                            if (running) {
                                AntiMalwareScanner.getInstance(context).refresh()
                            }
                        }
                    }
                } else {
                    AntiMalwareScanner.getInstance(context).stop()
                }
            }

            Logger2.d(TAG, ScanConfig2.decode(""))

            return true

        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }
    }

    // --- External storage APK scan
    fun scanExternalStorage() {
        // Walks each file listed under the external storage root and sends one progress message 0
        // up front and one per file. Only files whose extension matches the marker value are
        // parsed as package archives and scanned. It returns without messages when the native
        // library is missing or no files are found; otherwise it always ends with message 97.
        try {
            SmartMedic.initialize(context)
        } catch (e: Exception) {
            Logger2.e(TAG, ScanConfig2.decode("") + e.message)
        }
        if (!SmartMedicJni.loaded) {
            return
        }
        Logger2.d(TAG, ScanConfig2.decode(""))

        // 외부 저장소를 가져옴 (SD카드)
        val rootDir = Environment.getExternalStorageDirectory()
        val fileList = AppUtil.getListFiles(rootDir)
        if (fileList.isEmpty()) {
            return
        }
        // Only scannedCount is reset here; infectedCount and suspiciousCount add to whatever
        // earlier calls left.
        totalFileCount = fileList.size
        scannedCount = 0
        var message = handler.obtainMessage()
        message.what = 0
        message.data = buildStatusBundle()
        handler.sendMessage(message)

        for (file in fileList) {
            scannedCount++

            currentTarget = file.absolutePath
            message = handler.obtainMessage()
            message.what = 0
            message.data = buildStatusBundle()
            handler.sendMessage(message)

            val targetPath = file.absolutePath

            val fileExt = AppUtil.getExtension(file.name)
            if (fileExt == CertificateParser3.decode("")) {
                try {
                    val pm = context.packageManager
                    var pkgName: String
                    val pkgInfo = pm.getPackageArchiveInfo(targetPath, 0)
                    // A file the package manager cannot parse yields null and is skipped through
                    // continue, without a scan.
                    pkgName = pkgInfo?.packageName ?: continue

                    Logger2.d(
                        TAG,
                        CertificateParser3.decode("") + pkgName + ScanConfig2.decode("") + file.absolutePath
                    )
                    val antiScanner = AntiMalwareScanner.getInstance(context)
                    val scanResult = antiScanner.scanApk(pkgName, targetPath)
                    // Any non-empty engine result counts as infected. A result that also contains
                    // the marker text raises suspiciousCount too, so one file can raise both
                    // counters.
                    if (scanResult.isNotEmpty()) {
                        Log.d(TAG, ScanConfig2.decode("") + scanResult)
                        infectedCount++
                        if (scanResult.contains(CertificateParser3.decode(""))) {
                            suspiciousCount++
                        }

                        // The file path is the list key, so a file that is already listed is not
                        // added twice.
                        val isScanned = dbHelper.checkVList(targetPath)
                        if (!isScanned) {
                            dbHelper.insertVList("", targetPath, scanResult, CertificateParser3.decode(""))
                        }
                    }
                } catch (e: NullPointerException) {
                    // Only NullPointerException is caught here; other exceptions from the engine
                    // reach the caller.
                    Log.d(
                        TAG,
                        ScanConfig2.decode("")
                    )
                }
            }
        }

        handler.sendEmptyMessage(97)
    }

    // --- Root detection
    private fun checkRooting(): Boolean {
        // Returns true after message 92 when the engine database fails verification, or when the
        // rooting scan reports a positive numeric code. Returns false when the check is off or the
        // code is missing, non-numeric or not above zero.
        if (!SmartMedic.verifyDb(context, true)) {
            handler.sendEmptyMessage(92)
            return true
        }

        Logger2.d(TAG, ScanConfig2.decode(""))

        if (!rootingEnabled) {
            return false
        }

        // Because init forces rootingExitFlag on when no action flag is set, this branch is taken
        // whenever rootingEnabled is still true.
        if (rootingKillFlag || rootingExitFlag || rootingWarnFlag) {
            handler.sendEmptyMessage(15)

            // The native side receives the SU-file setting and the delay before the Scanner runs.
            SmartMedicJni.checkSUFile = checkSuFile
            SmartMedicJni.rootingDelayExitTime = rootingDelayExitTime

            val rootScanConfig = ScanState(
                checkSuFile,
                rootingDelayExitTime,
                rootingDelayEnabled
            )
            val args = Scanner(context, rootScanConfig)
            val result = args.execute()
            val resultCode = result.text
            val items = result.itemsView
            // Only a non-blank first item replaces rootingResult; otherwise the value from an
            // earlier call is kept.
            if (!items[0].isNullOrEmpty() && !items[0].isNullOrBlank()) {
                rootingResult = items[0]
                Logger2.d(TAG, ScanConfig2.decode("") + rootingResult)
            }

            // Example: code "3" parses to 3 and takes this branch, while "0", "abc" or null become
            // 0 and the method returns false.
            return if (resultCode?.toIntOrNull() ?: 0 > 0) {
                val message = handler.obtainMessage()
                val bundle = Bundle()
                // The bundle holds the raw result code followed directly by rootingResult.
                bundle.putString(ScanConfig2.decode(""), resultCode + "" + rootingResult)
                message.data = bundle

                if (rootingDelayExitTime > 0) {
                    // Example: a delay of 10 s schedules message 20 after 6000 ms, and a delay of
                    // 3 schedules it immediately.
                    val countDownTime =
                        if (rootingDelayExitTime < 4) 0 else rootingDelayExitTime - 4
                    handler.sendEmptyMessageDelayed(
                        20,
                        (countDownTime * 1000).toLong()
                    )
                }

                val intResultCode = resultCode?.toIntOrNull() ?: 0
                // Codes 3 and 4 have fixed messages. Any other positive code takes the message of
                // the first set action flag, checked in the order kill, exit, warn.
                when {
                    intResultCode == 3 -> message.what = 94

                    resultCode?.toIntOrNull() ?: 0 == 4 -> {
                        message.what = 93
                    }

                    rootingKillFlag ->
                        message.what = 98

                    rootingExitFlag ->
                        message.what = 96

                    rootingWarnFlag ->
                        message.what = 95
                }

                handler.sendMessage(message)
                true
            } else {
                false
            }
        } else {
            return false
        }
    }

    // --- Reporting suspicious runtime artifacts
    private fun reportSuspiciousSets(): Boolean {
        // Collects with default ScanFlags. If anything was found, it sends message 200 with the
        // collection's toString text and returns true; otherwise it returns false.
        val collector = ScanSetCollector(context, ScanFlags())
        val suspiciousSets = collector.collect()
        if (suspiciousSets.isNotEmpty()) {
            Logger2.d(TAG, ScanConfig2.decode("") + suspiciousSets)
            val msg = handler.obtainMessage()
            val data = Bundle()
            data.putString(ScanConfig2.decode(""), suspiciousSets.toString())
            msg.data = data
            msg.what = 200
            handler.sendMessage(msg)
            return true
        }
        return false
    }

    // --- Progress + result formatting
    private fun buildStatusBundle(): Bundle {
        // Example: 30 of 120 items done gives progress 25, and 4500 ms since startTime gives 4
        // seconds; with nothing scanned, progress is 0.
        val elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        val progress = if (scannedCount > 0) (scannedCount * 100 / totalFileCount) else 0
        val bundle = Bundle()
        // currentTarget may be null, in which case a null string is stored.
        bundle.putString(ScanConfig2.decode(""), currentTarget)
        bundle.putInt(CertificateParser3.decode(""), totalFileCount)
        bundle.putInt(ScanConfig2.decode(""), scannedCount)
        bundle.putInt(CertificateParser3.decode(""), infectedCount)
        bundle.putInt(ScanConfig2.decode(""), suspiciousCount)
        bundle.putInt(CertificateParser3.decode(""), progress)
        bundle.putInt(ScanConfig2.decode(""), elapsedSeconds)
        return bundle
    }

    private fun buildPackageMap(packageName: String): MutableMap<String, String> {
        var scanResult: String?
        val appCtx = context.applicationContext
        val pm = appCtx.packageManager
        val pkgMap = LinkedHashMap<String, String>()
        // System apps get no lookup and an empty map. For other apps, a null lookup stores a fixed
        // pair of marker values and a non-empty lookup stores the marker plus the lookup text. An
        // empty lookup also leaves the map empty.
        val isSystemApp = AppUtil.isSystemApp(pm, packageName)
        scanResult = if (isSystemApp) "" else {
            AntiMalwareScanner.getInstance(context)
                .lookupValue(packageName)
        }
        if (scanResult == null) {
            pkgMap[CertificateParser3.decode("")] = ScanConfig2.decode("")
            pkgMap[CertificateParser3.decode("")] = ScanConfig2.decode("")
        } else if (scanResult != "") {
            pkgMap[ScanConfig2.decode("")] = CertificateParser3.decode("")
            pkgMap[ScanConfig2.decode("")] = scanResult
        }
        return pkgMap
    }

    /**
     * Any int is accepted. The wait loops treat values other than STATUS_IDLE and STATUS_DONE as a
     * signal to continue.
     */
    fun setState(value: Int) {
        this.state = value
    }

    fun startScan() = scanNow()

    /**
     * Pausing only stops the engine; resumeScan resumes it through startRealtime, and neither call
     * touches the counters.
     */
    fun pauseScan() = AntiMalwareScanner.getInstance(context).stop()

    fun resumeScan() = startRealtime()

    fun stopScan() = abort()

    /**
     * setUserAction, setRootingAction and setRootingResult are the same call; each one only writes
     * state.
     */
    fun setUserAction(value: Int) = setState(value)

    fun setRootingAction(value: Int) = setState(value)

    fun setRootingResult(value: Int) = setState(value)

    fun abort() {
        // Reconnects the engine, then sets STATUS_DONE so that a waiting scan returns true at its
        // next poll. The unlock applies only when abort runs on the thread that holds the lock;
        // from another thread, the lock is left alone.
        AntiMalwareScanner.getInstance(context).reconnect()
        state = ScanManager.STATUS_DONE

        if (lock.isHeldByCurrentThread) {
            lock.unlock()
        }
        Logger2.d(
            TAG,
            ScanConfig2.decode("") + AntiMalwareScanner.getInstance(context).isDebug
        )
    }

    // --- License parsing
    private fun loadLicense() {
        // A missing file, a negative check result, a failed second check or any exception leaves
        // rootingEnabled unchanged; exceptions are also logged.
        if (!licenseCheckPending) {
            return
        }

        Logger2.d(TAG, ScanConfig2.decode(""))
        try {
            // 라이선스 파일 검사
            val licensePath =
                context.filesDir.absolutePath + "/" + EnvironmentChecker.files.licenseName() +
                    CertificateParser3.decode("")
            val licenseFile = File(licensePath)
            if (licenseFile.exists()) {
                val license = RSLicenseChecker.getInstance(context)
                val rslicVal = AppUtil.convertStreamToString(licenseFile)
                val initRet = license.checkLicenseData(rslicVal)
                if (initRet < 0) {
                    return
                }

                val ret = license.doubleCheckLicense()
                if (!ret) {
                    return
                }

                // 라이선스 옵션에서 모듈 사용 가능 유무를 확인
                val options = license.schema_Options
                Logger2.d(TAG, CertificateParser3.decode("") + options)

                // The upper-cased option list is consulted only when it is non-empty and the
                // rooting check is on. Without the marker text, the rooting check is turned off
                // for this instance.
                if (options.isNotEmpty() && this.rootingEnabled) {
                    val UOption = options.uppercase(Locale.getDefault())
                    if (!UOption.contains(CertificateParser3.decode(""))) {
                        this.rootingEnabled = false
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG, CertificateParser3.decode("") + e.message)
        }
    }

    /**
     * Scans one path with the engine. For a non-empty result, the path is listed if it is not
     * already and message 97 is sent. An empty result sends nothing, and a missing native library
     * returns silently.
     */
    fun scanFileForThreat(filePath: String) {
        try {
            SmartMedic.initialize(context)
        } catch (e: Exception) {
            Logger2.e(TAG, CertificateParser3.decode("") + e.message)
        }

        if (!SmartMedicJni.loaded) {
            return
        }
        Logger2.d(TAG, CertificateParser3.decode(""))
        val client = AntiMalwareScanner.getInstance(context)
        val scanResult = client.scanFile(filePath)
        if (scanResult != "") {
            Logger2.d(TAG, CertificateParser3.decode("") + scanResult)
            val isScanned = dbHelper.checkVList(filePath)
            if (!isScanned) {
                dbHelper.insertVList(
                    "", filePath, scanResult,
                    ScanConfig2.decode("")
                )
            }
            handler.sendEmptyMessage(97)
        }
    }

    /**
     * Resumes the engine; resumeScan delegates here.
     */
    fun startRealtime() {
        val client = AntiMalwareScanner.getInstance(context)
        client.resume()
        Logger2.d(TAG, ScanConfig2.decode(""))
    }

    fun printStatus() {
        // Flushes the engine, then logs whether it still reports running.
        AntiMalwareScanner.getInstance(context).flush()
        Logger2.d(TAG, ScanConfig2.decode("") + AntiMalwareScanner.getInstance(context).isRunning)
    }

    fun resumeMonitor() {
        val client = AntiMalwareScanner.getInstance(context)
        // This is the same refresh call that scanNow makes while polling a running service.
        client.refresh()
        Logger2.d(TAG, ScanConfig2.decode(""))
    }

    companion object {
        /**
         * Values written to state: idle makes the post-rooting loops wait, done makes them return,
         * and running lets the scan continue.
         */
        const val STATUS_IDLE = 0

        const val STATUS_RUNNING = 1

        const val STATUS_DONE = 2

        private val TAG = ""

        /**
         * A single lock for the whole class, so only one scanApps or scanNow runs at a time across
         * all ScanManager instances; scanLock exposes it to other code.
         */
        private val lock = ReentrantLock()

        val scanLock: ReentrantLock
            get() = lock

        @JvmStatic
        fun getLogTag(): String = TAG
    }
}
