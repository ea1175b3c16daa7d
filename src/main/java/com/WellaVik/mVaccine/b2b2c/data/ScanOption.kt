/*
 * Holds the switches for scanning, on-screen display, rooting handling and notifications as one
 * mutable object. Callers can fill it through the constructor's named defaults or through the
 * nested Builder. The Builder keeps its own copy of every field with the same defaults, and each
 * of its setters changes one field and returns the same Builder for chaining. build() copies all
 * of them onto a freshly constructed ScanOption, whose properties stay var and can still be
 * changed afterwards. The companion object adds a static string transform reachable under three
 * names, decode, get and anyValidIdentifierName, all running the same XOR loop.
 */
package com.WellaVik.mVaccine.b2b2c.data

/**
 * Thirty Boolean and two Int properties, each a public var with a default, so ScanOption() alone
 * gives the same values as an untouched Builder; no field is checked against another, so
 * contradictory combinations are stored exactly as given.
 */
class ScanOption(
    var backgroundScan: Boolean = true,
    var useDualEngine: Boolean = false,
    var dualEngineBackground: Boolean = true,
    var scanPackage: Boolean = true,
    var scanRooting: Boolean = true,
    var scanPhishing: Boolean = true,
    var showRooting: Boolean = false,
    var showToast: Boolean = true,
    var showScanUi: Boolean = true,
    var showNotify: Boolean = true,
    var showResult: Boolean = true,
    var showAbout: Boolean = true,
    var showLicense: Boolean = true,
    var showExit: Boolean = false,
    var showBlackAppName: Boolean = true,
    var showUpdate: Boolean = true,
    var showWarning: Boolean = true,
    var showBadge: Boolean = false,
    var rootingExitApp: Boolean = false,
    var rootingYesorno: Boolean = false,
    var rootingYes: Boolean = false,
    var rootingDelayTime: Int = 0,
    var rootingInternalCheck: Int = 0,
    var bgRooting: Boolean = true,
    var useBlackAppCheck: Boolean = true,
    var notifyClearable: Boolean = false,
    var notifyAutoClear: Boolean = false,
    var targetType: Boolean = false,
    var backgroundJobForLongTime: Boolean = false,
    var useStopDialog: Boolean = true,
    var vSo: Boolean = true,
    var uesRSLicense: Boolean = false
) {

    /**
     * The Builder is not tied to any ScanOption: it holds its state until build() is called and
     * can be reused, and each build() returns a new object, so later setter calls never reach an
     * object already built.
     */
    class Builder {
        /**
         * These defaults repeat the constructor's one for one; if one side changes without the
         * other, ScanOption() and Builder().build() stop agreeing.
         */
        private var backgroundScan: Boolean = true
        private var useDualEngine: Boolean = false
        private var dualEngineBackground: Boolean = true
        private var scanPackage: Boolean = true
        private var scanRooting: Boolean = true
        private var scanPhishing: Boolean = true
        private var showRooting: Boolean = false
        private var showToast: Boolean = true
        private var showScanUi: Boolean = true
        private var showNotify: Boolean = true
        private var showResult: Boolean = true
        private var showAbout: Boolean = true
        private var showLicense: Boolean = true
        private var showExit: Boolean = false
        private var showBlackAppName: Boolean = true
        private var showUpdate: Boolean = true
        private var showWarning: Boolean = true
        private var showBadge: Boolean = false
        private var rootingExitApp: Boolean = false
        private var rootingYesorno: Boolean = false
        private var rootingYes: Boolean = false
        private var rootingDelayTime: Int = 0
        private var rootingInternalCheck: Int = 0
        private var bgRooting: Boolean = true
        private var useBlackAppCheck: Boolean = true
        private var notifyClearable: Boolean = false
        private var notifyAutoClear: Boolean = false
        private var targetType: Boolean = false
        private var backgroundJobForLongTime: Boolean = false
        private var useStopDialog: Boolean = true
        private var vSo: Boolean = true
        private var uesRSLicense: Boolean = false

        /**
         * Every setter below stores its argument and returns this, so calls chain, e.g.
         * Builder().setScanRooting(false).setShowToast(false).build(); calling one setter twice
         * keeps the last value.
         */
        fun setBackgroundScan(backgroundScan: Boolean): Builder {
            this.backgroundScan = backgroundScan
            return this
        }

        fun setUseDualEngine(useDualEngine: Boolean): Builder {
            this.useDualEngine = useDualEngine
            return this
        }

        fun setDualEngineBackground(dualEngineBackground: Boolean): Builder {
            this.dualEngineBackground = dualEngineBackground
            return this
        }

        fun setScanPackage(scanPackage: Boolean): Builder {
            this.scanPackage = scanPackage
            return this
        }

        fun setScanRooting(scanRooting: Boolean): Builder {
            this.scanRooting = scanRooting
            return this
        }

        fun setScanPhishing(scanPhishing: Boolean): Builder {
            this.scanPhishing = scanPhishing
            return this
        }

        fun setShowRooting(showRooting: Boolean): Builder {
            this.showRooting = showRooting
            return this
        }

        fun setShowToast(showToast: Boolean): Builder {
            this.showToast = showToast
            return this
        }

        fun setShowScanUi(showScanUi: Boolean): Builder {
            this.showScanUi = showScanUi
            return this
        }

        fun setShowNotify(showNotify: Boolean): Builder {
            this.showNotify = showNotify
            return this
        }

        fun setShowResult(showResult: Boolean): Builder {
            this.showResult = showResult
            return this
        }

        fun setShowAbout(showAbout: Boolean): Builder {
            this.showAbout = showAbout
            return this
        }

        fun setShowLicense(showLicense: Boolean): Builder {
            this.showLicense = showLicense
            return this
        }

        fun setShowExit(showExit: Boolean): Builder {
            this.showExit = showExit
            return this
        }

        fun setShowBlackAppName(showBlackAppName: Boolean): Builder {
            this.showBlackAppName = showBlackAppName
            return this
        }

        fun setShowUpdate(showUpdate: Boolean): Builder {
            this.showUpdate = showUpdate
            return this
        }

        fun setShowWarning(showWarning: Boolean): Builder {
            this.showWarning = showWarning
            return this
        }

        fun setShowBadge(showBadge: Boolean): Builder {
            this.showBadge = showBadge
            return this
        }

        fun setRootingExitApp(rootingExitApp: Boolean): Builder {
            this.rootingExitApp = rootingExitApp
            return this
        }

        fun setRootingYesorno(rootingYesorno: Boolean): Builder {
            this.rootingYesorno = rootingYesorno
            return this
        }

        fun setRootingYes(rootingYes: Boolean): Builder {
            this.rootingYes = rootingYes
            return this
        }

        /**
         * The two Int settings accept any value, including zero and negatives; nothing here clamps
         * or checks them.
         */
        fun setRootingDelayTime(rootingDelayTime: Int): Builder {
            this.rootingDelayTime = rootingDelayTime
            return this
        }

        fun setRootingInternalCheck(rootingInternalCheck: Int): Builder {
            this.rootingInternalCheck = rootingInternalCheck
            return this
        }

        fun setBgRooting(bgRooting: Boolean): Builder {
            this.bgRooting = bgRooting
            return this
        }

        fun setUseBlackAppCheck(useBlackAppCheck: Boolean): Builder {
            this.useBlackAppCheck = useBlackAppCheck
            return this
        }

        fun setNotifyClearable(notifyClearable: Boolean): Builder {
            this.notifyClearable = notifyClearable
            return this
        }

        fun setNotifyAutoClear(notifyAutoClear: Boolean): Builder {
            this.notifyAutoClear = notifyAutoClear
            return this
        }

        fun setTargetType(targetType: Boolean): Builder {
            this.targetType = targetType
            return this
        }

        fun setBackgroundJobForLongTime(backgroundJobForLongTime: Boolean): Builder {
            this.backgroundJobForLongTime = backgroundJobForLongTime
            return this
        }

        fun setUseStopDialog(useStopDialog: Boolean): Builder {
            this.useStopDialog = useStopDialog
            return this
        }

        fun setvSo(vSo: Boolean): Builder {
            this.vSo = vSo
            return this
        }

        fun setUesRSLicense(uesRSLicense: Boolean): Builder {
            this.uesRSLicense = uesRSLicense
            return this
        }

        /**
         * Copies all 32 Builder fields onto a new instance, so the result reflects the Builder's
         * state at this call only.
         */
        fun build(): ScanOption {
            // Starting from the no-argument constructor and then assigning field by field means
            // that a property added to ScanOption but left out of this list would keep its
            // constructor default instead of the Builder's value.
            val scanOption = ScanOption()
            scanOption.backgroundScan = this.backgroundScan
            scanOption.useDualEngine = this.useDualEngine
            scanOption.dualEngineBackground = this.dualEngineBackground
            scanOption.scanPackage = this.scanPackage
            scanOption.scanRooting = this.scanRooting
            scanOption.scanPhishing = this.scanPhishing
            scanOption.showRooting = this.showRooting
            scanOption.showToast = this.showToast
            scanOption.showScanUi = this.showScanUi
            scanOption.showNotify = this.showNotify
            scanOption.showResult = this.showResult
            scanOption.showAbout = this.showAbout
            scanOption.showLicense = this.showLicense
            scanOption.showExit = this.showExit
            scanOption.showBlackAppName = this.showBlackAppName
            scanOption.showUpdate = this.showUpdate
            scanOption.showWarning = this.showWarning
            scanOption.showBadge = this.showBadge
            scanOption.rootingExitApp = this.rootingExitApp
            scanOption.rootingYesorno = this.rootingYesorno
            scanOption.rootingYes = this.rootingYes
            scanOption.rootingDelayTime = this.rootingDelayTime
            scanOption.rootingInternalCheck = this.rootingInternalCheck
            scanOption.bgRooting = this.bgRooting
            scanOption.useBlackAppCheck = this.useBlackAppCheck
            scanOption.notifyClearable = this.notifyClearable
            scanOption.notifyAutoClear = this.notifyAutoClear
            scanOption.targetType = this.targetType
            scanOption.backgroundJobForLongTime = this.backgroundJobForLongTime
            scanOption.useStopDialog = this.useStopDialog
            scanOption.vSo = this.vSo
            scanOption.uesRSLicense = this.uesRSLicense
            return scanOption
        }
    }


    companion object {
        /**
         * decode and get are two entry points to the same transform; both take a non-null Any,
         * while the target method also accepts null.
         */
        @JvmStatic
        fun decode(value: Any): String = anyValidIdentifierName(value)

        @JvmStatic
        fun get(value: Any): String = anyValidIdentifierName(value)

        // Decodes a string by XOR-ing characters from the end, alternating keys 0x23 and 0x5a.
        @JvmStatic
        public fun anyValidIdentifierName(value: Any?): String {
            // The unchecked cast fails with an exception for any argument that is not a String,
            // including null passed directly to this method.
            val encoded = value as String
            val length = encoded.length
            // The output has exactly the input's length, and each character is transformed in
            // place, so position i of the result depends only on position i of the input and its
            // distance from the end.
            val decoded = CharArray(length)
            // Walks from the last character toward the first, handling a pair per pass: the
            // character at index gets key 35 and the one before it key 90. For length 4: index 3
            // xor 35, 2 xor 90, 1 xor 35, 0 xor 90, then index drops to -1 and the loop ends. For
            // length 3, index 0 gets 35 instead.
            var index = length - 1
            while (index >= 0) {
                val current = encoded[index]
                val previousIndex = index - 1
                decoded[index] = (current.code xor 35).toChar()
                // This break covers odd lengths, where the first character is reached alone;
                // without it the next line would read index -1 and throw.
                if (previousIndex < 0) {
                    break
                }
                val previous = encoded[previousIndex]
                // Decrementing before the write below is harmless because previousIndex was
                // already captured for it.
                index -= 2
                decoded[previousIndex] = (previous.code xor 90).toChar()
            }
            // Each position is XORed with a key chosen only by its distance from the end, and the
            // length does not change, so passing the result through this method again gives back
            // the original input.
            return String(decoded)
        }

    }
}
