/*
 * Collects options through chained setters, each of which returns the builder. build then copies
 * the options into a ScanConfig2 under that class's own field names, which mostly differ from the
 * option names here.
 */
package com.WellaVik.mVaccine.option

import com.WellaVik.mVaccine.config.ScanConfig2

/** ScanActivity's options, built into the ScanConfig2 that ScanManager reads. */
class ScanConfigBuilder {
    private var scanEnabled = true
    private var engineCheck = false
    private var exitOnFinish = false
    private var backgroundMode = false
    private var silentMode = false
    /**
     * Passed as timeout; it stays 1 unless set.
     */
    private var scanType = 1
    /**
     * Passed as threadCount.
     */
    private var scanTarget = 0
    private var deepScan = true
    /**
     * Passed as followLinks.
     */
    private var scanApk = true
    /**
     * Passed as scanArchives. FileScanEngine.scan walks sub-folders only when isScanArchives is
     * true, and otherwise it lists the top folder alone.
     */
    private var scanFiles = false
    /**
     * Passed as pattern, the folder that FileScanEngine.scan scans. When it is null or empty, that
     * scan reports 3000 with no files.
     */
    private var scanPath: String? = null
    private var scanSystem = true
    private var scanStorage = true
    /**
     * Passed as dryRun; it is true unless cleared.
     */
    private var fileScanPending = true
    /**
     * Passed as label.
     */
    private var vaccineName: String? = null
    private var scanMode = 0
    /**
     * Passed as cacheResults.
     */
    private var useVList = true
    /**
     * Passed as quickScan.
     */
    private var dualEngine = false

    fun setScanEnabled(value: Boolean) = apply { scanEnabled = value }
    fun setEngineCheck(value: Boolean) = apply { engineCheck = value }
    fun setUseVList(value: Boolean) = apply { useVList = value }
    fun setExitOnFinish(value: Boolean) = apply { exitOnFinish = value }
    fun setBackgroundMode(value: Boolean) = apply { backgroundMode = value }
    fun setSilentMode(value: Boolean) = apply { silentMode = value }
    fun setScanType(value: Int) = apply { scanType = value }
    fun setScanTarget(value: Int) = apply { scanTarget = value }
    fun setDualEngine(value: Boolean) = apply { dualEngine = value }
    fun setDeepScan(value: Boolean) = apply { deepScan = value }
    fun setScanApk(value: Boolean) = apply { scanApk = value }
    fun setScanFiles(value: Boolean) = apply { scanFiles = value }
    fun setScanPath(value: String?) = apply { scanPath = value }
    fun setScanSystem(value: Boolean) = apply { scanSystem = value }
    fun setScanStorage(value: Boolean) = apply { scanStorage = value }
    fun setFileScanPending(value: Boolean) = apply { fileScanPending = value }
    fun setVaccineName(value: String?) = apply { vaccineName = value }
    fun setScanMode(value: Int) = apply { scanMode = value }

    // exitOnFinish, backgroundMode and silentMode are the rooting actions (kill, exit, warn) and
    // scanMode the rooting delay, as ScanManager reads them
    fun build(): ScanConfig2 = ScanConfig2(
        enabled = scanEnabled, logging = engineCheck, followLinks = scanApk, deepScan = deepScan,
        quickScan = dualEngine, skipHidden = exitOnFinish, ignoreErrors = backgroundMode, notifyUser = silentMode,
        maxDepth = scanMode, threadCount = scanTarget, cacheResults = useVList, scanArchives = scanFiles,
        scanSystem = scanSystem, includeRemovable = scanStorage, dryRun = fileScanPending, pattern = scanPath,
        timeout = scanType, label = vaccineName
    )
}
