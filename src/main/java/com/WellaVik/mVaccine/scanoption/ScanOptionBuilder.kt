/*
 * Chained setters store options, and build copies them into ScanConfig2 fields. A setter that
 * returns this without storing anything leaves build's output the same whatever value it gets.
 */
package com.WellaVik.mVaccine.scanoption

import com.WellaVik.mVaccine.config.ScanConfig2

/** UiScanActivity's options, built into the ScanConfig2 that ScanManager reads. */
class ScanOptionBuilder {
    private var scanRooting = true
    private var scanPackage = true
    /**
     * rootingExitApp, rootingYesOrNo and rootingYes go to skipHidden, ignoreErrors and notifyUser.
     * ScanConfigBuilder fills those same fields from exitOnFinish, backgroundMode and silentMode.
     */
    private var rootingExitApp = false
    private var rootingYesOrNo = false
    private var rootingYes = false
    /**
     * Passed unchanged as maxDepth.
     */
    private var rootingDelayExitTime = 0
    /**
     * build passes this as timeout only when it is positive, so 0 or -5 becomes 1 and 30 stays 30.
     */
    private var rootingInternalCheck = 0
    /**
     * Passed as deepScan; it is on by default.
     */
    private var checkRemoteDetect = true
    /**
     * Passed as pattern.
     */
    private var updateUrl: String? = null
    /**
     * Passed as checkNetwork, a field that ScanConfigBuilder does not set.
     */
    private var checkNetwork = true
    /**
     * Passed as quickScan.
     */
    private var useDualEngine = false

    fun scanRooting(value: Boolean) = apply { scanRooting = value }
    fun scanPackage(value: Boolean) = apply { scanPackage = value }
    fun scanPhishing(value: Boolean) = this
    fun rootingExitApp(value: Boolean) = apply { rootingExitApp = value }
    fun rootingYesOrNo(value: Boolean) = apply { rootingYesOrNo = value }
    fun rootingYes(value: Boolean) = apply { rootingYes = value }
    fun rootingDelayExitTime(value: Int) = apply { rootingDelayExitTime = value }
    fun rootingInternalCheck(value: Int) = apply { rootingInternalCheck = value }
    fun useDualEngine(value: Boolean) = apply { useDualEngine = value }
    fun checkRemoteDetect(value: Boolean) = apply { checkRemoteDetect = value }
    fun useBlackAppCheck(value: Boolean) = this
    fun targetType(value: Boolean) = this
    fun updateUrl(value: String?) = apply { updateUrl = value }
    fun updateEngine(value: Boolean) = this
    fun updatePattern(value: Boolean) = this
    fun checkNetwork(value: Boolean) = apply { checkNetwork = value }
    fun dualEngineUpdateUrl(value: String?) = this
    fun dualEngineUpdateUrlType(value: Int) = this

    // the options UiScanActivity keeps for itself (phishing, black apps, target, engine update)
    // return the builder unchanged; the rest go where ScanManager reads them
    fun build(): ScanConfig2 = ScanConfig2(
        enabled = scanRooting, followLinks = scanPackage, deepScan = checkRemoteDetect, quickScan = useDualEngine,
        skipHidden = rootingExitApp, ignoreErrors = rootingYesOrNo, notifyUser = rootingYes,
        maxDepth = rootingDelayExitTime, timeout = if (rootingInternalCheck > 0) rootingInternalCheck else 1,
        pattern = updateUrl, checkNetwork = checkNetwork
    )
}
