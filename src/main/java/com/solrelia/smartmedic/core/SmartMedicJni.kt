/*
 * Wraps a native scanning and root-checking library in Kotlin methods. Each wrapper takes one
 * process-wide ReentrantLock, calls one or two native functions and logs any Exception or link
 * error. After an UnsatisfiedLinkError it reloads the library and retries once, and it returns a
 * default such as an empty string, an empty array or false when both attempts fail. loadLibrary
 * loads the library file, retries on the secondary ABI for one failure case, then hands database
 * and certificate paths to native code through initDbPaths, which keeps the first success for the
 * rest of the process. Public callback methods forward scan, root, package-hash and list events to
 * registered listeners, and suppressCallbacks mutes most of them until the next checkAll or
 * checkAllWithFlags.
 */
package com.solrelia.smartmedic.core

import android.content.Context
import android.os.Build
import com.WellaVik.mVaccine.q.f
import com.solrelia.smartmedic.LogWriter
import com.solrelia.smartmedic.SmartMedic
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Instances can be built directly, but getInstance keeps one shared instance. Every instance
 * shares the companion's jniLock, loaded and dbLoaded, so wrapper calls from any of them are
 * serialized together.
 */
class SmartMedicJni(private val context: Context) {

    /**
     * Registers the event listener at construction. getInstance always uses the primary
     * constructor, so users of the shared instance register listeners through setCallback instead.
     */
    constructor(context: Context, callback: EventCallback) : this(context) {
        this.eventCallback = callback
    }

    /**
     * Runs the full native check with the given flag and the third native argument fixed to false.
     * Clearing callbacksSuppressed first means a suppressCallbacks call from an earlier run does
     * not mute this one. The lock is taken without a timeout, so this waits for any other wrapper
     * call to finish.
     */
    fun checkAll(enableYara: Boolean = false) {
        callbacksSuppressed = false
        jniLock.lock()
        try {
            nativeCheckAll(context, enableYara, false)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            // repairLibrary reaches loadLibrary and initDbPaths, which lock jniLock again while
            // this thread already holds it; that works only because the lock is reentrant. A
            // second failure of the retry is logged and nothing more.
            repairLibrary()
            try { nativeCheckAll(context, enableYara, false) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
    }

    /**
     * Same flow as checkAll, but the caller chooses the third native argument instead of it being
     * fixed to false.
     */
    fun checkAllWithFlags(enableYara: Boolean, verifyHash: Boolean) {
        callbacksSuppressed = false
        jniLock.lock()
        try {
            nativeCheckAll(context, enableYara, verifyHash)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeCheckAll(context, enableYara, verifyHash) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
    }

    /**
     * When tryLock succeeds, no other thread was inside a wrapper, and holding the lock keeps
     * others from starting until the cancel returns. The finally unlocks only in that case,
     * because unlocking a ReentrantLock this thread does not hold throws
     * IllegalMonitorStateException.
     */
    fun cancelCheck() {
        // A running check holds jniLock until it ends, so the cancel does not wait for it
        val locked = jniLock.tryLock()
        try {
            nativeCheckCancel(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            // repairLibrary can run here without the lock held, but loadLibrary inside it calls
            // jniLock.lock(), so a repair during a running check waits until that check releases
            // the lock.
            repairLibrary()
            try { nativeCheckCancel(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            if (locked) jniLock.unlock()
        }
    }

    /**
     * Same body and locking as cancelCheck.
     */
    fun cancelCheck2() {
        // A running check holds jniLock until it ends, so the cancel does not wait for it
        val locked = jniLock.tryLock()
        try {
            nativeCheckCancel(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeCheckCancel(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            if (locked) jniLock.unlock()
        }
    }

    /**
     * Returns the native key bytes, or the empty array it started with when both attempts fail, so
     * callers must check the size before use.
     */
    fun getMasterKey(): ByteArray {
        var result: ByteArray = ByteArray(0)
        jniLock.lock()
        try {
            result = nativeGetMasterKey()
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeGetMasterKey() } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Sets the license key and site id from Constants before querying. The retry after
     * repairLibrary repeats both calls in the same order. If both attempts fail, the result stays
     * empty.
     */
    fun getInternalRmResult(): String {
        var result = ""
        jniLock.lock()
        try {
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "")
            result = nativeCheckRmInternal(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, ""); result = nativeCheckRmInternal(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Equivalent to checkAll with enableYara false.
     */
    fun checkAllDefaults() {
        checkAll()
    }

    /**
     * Unlike the wrappers that call lock(), this waits at most 60000 ms (60 seconds) for jniLock.
     * If another call holds it longer, it returns the value from f.anyValidIdentifierName instead
     * of blocking.
     */
    fun checkRootWithPackages(context: Context, enable: Boolean, packages: Array<String>): String {
        var result = ""
        try {
            if (!jniLock.tryLock(60000, TimeUnit.MILLISECONDS)) {
                return f.anyValidIdentifierName("")
            }
        } catch (e: InterruptedException) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            // The lock was not taken: answer as a timed-out wait does
            return f.anyValidIdentifierName("")
        }

        try {
            // The companion's checkSUFile and rootingDelayExitTime are read at this moment, with 0
            // as the last argument, so set those fields before calling.
            nativeOptionSetup(context, checkSUFile, rootingDelayExitTime, 0)
            result = nativeCheckRootAndReturnPackage(context, enable, packages)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            try {
                // When the package-aware check throws an Exception, the plain root check runs with
                // the same flag and the packages array is not used.
                result = nativeCheckRoot1(context, enable)
            } catch (e2: Exception) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e2.message)
                result = f.anyValidIdentifierName("")
            }
        } catch (e: UnsatisfiedLinkError) {
            // After the reload, setup, the package-aware check and its fallback are repeated in
            // the same order. A second link error gives the f.anyValidIdentifierName value.
            repairLibrary()
            try {
                nativeOptionSetup(context, checkSUFile, rootingDelayExitTime, 0)
                result = nativeCheckRootAndReturnPackage(context, enable, packages)
            } catch (e3: Exception) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e3.message)
                try {
                    result = nativeCheckRoot1(context, enable)
                } catch (e4: Exception) {
                    LogWriter.logError(TAG, f.anyValidIdentifierName("") + e4.message)
                    result = f.anyValidIdentifierName("")
                }
            } catch (e3: UnsatisfiedLinkError) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e3.message)
                result = f.anyValidIdentifierName("")
            }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Root check without option setup or a package list, using the same 60-second lock wait and
     * returning the f.anyValidIdentifierName value on every failure path.
     */
    fun checkRoot(context: Context, enable: Boolean): String {
        var result = ""
        try {
            if (!jniLock.tryLock(60000, TimeUnit.MILLISECONDS)) {
                return f.anyValidIdentifierName("")
            }
        } catch (e: InterruptedException) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            // The lock was not taken: answer as a timed-out wait does
            return f.anyValidIdentifierName("")
        }

        try {
            result = nativeCheckRoot1(context, enable)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            result = f.anyValidIdentifierName("")
        } catch (e: UnsatisfiedLinkError) {
            repairLibrary()
            try {
                result = nativeCheckRoot1(context, enable)
            } catch (e2: Exception) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e2.message)
                result = f.anyValidIdentifierName("")
            } catch (e2: UnsatisfiedLinkError) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e2.message)
                result = f.anyValidIdentifierName("")
            }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Same lock wait and failure values as checkRoot, but calls the native check that takes no
     * context or flag.
     */
    fun checkRootDefault(): String {
        var result = ""
        try {
            if (!jniLock.tryLock(60000, TimeUnit.MILLISECONDS)) {
                return f.anyValidIdentifierName("")
            }
        } catch (e: InterruptedException) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            // The lock was not taken: answer as a timed-out wait does
            return f.anyValidIdentifierName("")
        }

        try {
            result = nativeCheckRoot()
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            result = f.anyValidIdentifierName("")
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try {
                result = nativeCheckRoot()
            } catch (e3: Exception) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e3.message)
                result = f.anyValidIdentifierName("")
            } catch (e3: UnsatisfiedLinkError) {
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e3.message)
                result = f.anyValidIdentifierName("")
            }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Sets license and site id from Constants, then reads nativeGetDetectedPkgInfo. A result
     * equal, ignoring case, to one f.anyValidIdentifierName value is swapped for another value
     * from the same function before returning.
     */
    fun getDetectedPkgInfo(): String {
        var result = ""
        jniLock.lock()
        try {
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "")
            result = nativeGetDetectedPkgInfo(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, ""); result = nativeGetDetectedPkgInfo(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return if (result.equals(f.anyValidIdentifierName(""), ignoreCase = true)) f.anyValidIdentifierName("") else result
    }

    /**
     * Mutes pkgHashCallbackEvent and rootCallbackEvent, and in callbackEvent everything but
     * file-end events with a path. Only the start of checkAll or checkAllWithFlags clears it, and
     * dispatchList never reads it.
     */
    fun suppressCallbacks() {
        callbacksSuppressed = true
    }

    /**
     * Same option setup, retry and result mapping as getDetectedPkgInfo, applied to
     * nativeGetSpecialPkgInfo.
     */
    fun getSpecialPkgInfo(): String {
        var result = ""
        jniLock.lock()
        try {
            nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, "")
            result = nativeGetSpecialPkgInfo(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeStrOptionSetup(context, Constants.license_key, Constants.site_id, ""); result = nativeGetSpecialPkgInfo(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return if (result.equals(f.anyValidIdentifierName(""), ignoreCase = true)) f.anyValidIdentifierName("") else result
    }

    /**
     * Uses the caller's license and siteId instead of Constants. When the result equals the
     * f.anyValidIdentifierName value ignoring case, an info line is logged and an empty string is
     * returned, so callers see the same empty result for that case and for failures.
     */
    fun checkRemoveAllPackages(license: String, siteId: String): String {
        var result = ""
        jniLock.lock()
        try {
            nativeStrOptionSetup(context, license, siteId, "")
            result = nativeCheckRmAllPkg(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeStrOptionSetup(context, license, siteId, ""); result = nativeCheckRmAllPkg(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message); result = "" }
        } finally {
            jniLock.unlock()
        }
        if (result.equals(f.anyValidIdentifierName(""), ignoreCase = true)) {
            LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName(""))
            return ""
        }
        return result
    }

    /**
     * Only a native 1 counts as true. For example, a native 2, or a failure that leaves the
     * starting 0, both give false.
     */
    fun isWhiteEmDevice(): Boolean {
        jniLock.lock()
        var result = 0
        try {
            result = nativeIsWhiteEmDevice(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeIsWhiteEmDevice(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message); result = 0 }
        } finally {
            jniLock.unlock()
        }
        return result == 1
    }

    /**
     * Returns nativeLastDbLog's text, or an empty string when both attempts fail.
     */
    fun lastDbLog(): String {
        var result = ""
        jniLock.lock()
        try {
            result = nativeLastDbLog()
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeLastDbLog() } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Returns false when both native attempts fail, which callers cannot tell apart from a native
     * false.
     */
    fun isWhiteApp(path: String): Boolean {
        jniLock.lock()
        var result = false
        try {
            result = nativeIsWhiteApp(path)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeIsWhiteApp(path) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * The native Int result is discarded, and failures are only logged.
     */
    fun callNativeGetPkgHash(packageName: String) {
        jniLock.lock()
        try {
            nativeGetPkgHash(context, packageName)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeGetPkgHash(context, packageName) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
    }

    /**
     * The native Int result is discarded, and failures are only logged.
     */
    fun callNatvieGetPkgInfo() {
        jniLock.lock()
        try {
            nativeGetPkgInfo(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { nativeGetPkgInfo(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
    }

    /**
     * Returns the native string, or an empty string when both attempts fail.
     */
    fun getInstRtApps(): String {
        var result = ""
        jniLock.lock()
        try {
            result = nativeGetInstRtApps(context)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeGetInstRtApps(context) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Returns the native result for one file path, or an empty string when both attempts fail.
     */
    fun checkFile(filePath: String): String {
        var result = ""
        jniLock.lock()
        try {
            result = nativeCheckFile(context, filePath)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeCheckFile(context, filePath) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Passes license as the third native argument, which the native declaration names option.
     */
    fun checkFilePath(filePath: String, license: String): String {
        var result = ""
        jniLock.lock()
        try {
            result = nativeCheckFilePath(context, filePath, license)
        } catch (e: Exception) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
            repairLibrary()
            try { result = nativeCheckFilePath(context, filePath, license) } catch (e: Exception) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) } catch (e: UnsatisfiedLinkError) { LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message) }
        } finally {
            jniLock.unlock()
        }
        return result
    }

    /**
     * Loads the library at path under jniLock, then sets loaded and returns initDbPaths' result. A
     * true result therefore means both the load and the path setup worked, and any failure along
     * the way returns false.
     */
    fun loadLibrary(path: String): Boolean {
        LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName("") + path)
        try {
            jniLock.lock()
            try {
                try {
                    System.load(path)
                } catch (e: UnsatisfiedLinkError) {
                    LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName(""))
                    val msg = e.message
                    // Retry with the secondary ABI when the first load fails for this reason
                    if (msg != null && msg.contains(f.anyValidIdentifierName(""))) {
                        // The secondary ABI is recorded through SmartMedic.setAbi before the same
                        // path is loaded again. StatusNotifier is told only after that second load
                        // succeeds.
                        SmartMedic.setAbi(context, Build.CPU_ABI2)
                        LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName("") + path)
                        try {
                            System.load(path)
                        } catch (e: Exception) {
                            LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName(""))
                            LogWriter.logInfo(f.anyValidIdentifierName(""), e.message ?: f.anyValidIdentifierName(""))
                            return false
                        }
                        StatusNotifier.notify(context, Build.CPU_ABI2)
                    } else {
                        return false
                    }
                }
            } finally {
                // The lock is released before initDbPaths, which takes it again itself.
                jniLock.unlock()
            }
            // loaded is set before initDbPaths runs, so it stays true even when the path setup
            // then fails.
            loaded = true
            return initDbPaths()
        } catch (e: UnsatisfiedLinkError) {
            LogWriter.logInfo(f.anyValidIdentifierName(""), e.message ?: f.anyValidIdentifierName(""))
            return false
        } catch (e2: Exception) {
            LogWriter.logInfo(f.anyValidIdentifierName(""), e2.message ?: f.anyValidIdentifierName(""))
            return false
        }
    }

    fun setCallback(callback: EventCallback) {
        this.eventCallback = callback
    }

    fun setCallback(callback: PkgHashCallback) {
        this.pkgHashCallback = callback
    }

    fun setCallback(callback: ListCallback) {
        this.listCallback = callback
    }

    /**
     * Resets protection and reruns SmartMedic setup, then builds the library path from filesDir,
     * values from f.anyValidIdentifierName and the stored file suffix. The file is loaded only if
     * it exists. Callers retry their native call whatever this returns.
     */
    private fun repairLibrary(): Boolean {
        LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName(""))
        ProtectionManager.resetProtection(context)
        SmartMedic.setup(context, f.anyValidIdentifierName(""))
        SmartMedic.setupAll(context, emptyArray())

        val libDir = context.filesDir.absolutePath + File.separator
        val libPath = libDir + f.anyValidIdentifierName("") + AppPreferences.getInstance(context).fileSuffix() + f.anyValidIdentifierName("")

        val libFile = File(libPath)
        var success = false
        if (libFile.exists()) {
            success = loadLibrary(libFile.absolutePath)
            if (success) {
                // On success loadLibrary has already run initDbPaths, so this second call finds
                // dbLoaded set and returns it at once.
                dbLoaded = initDbPaths()
            }
        }
        return success
    }

    /**
     * Chooses database and certificate paths under filesDir according to SmartMedic.isDbReady,
     * then hands them to native code once. After a success, dbLoaded stays true and later calls
     * return without touching native code; a link error clears it, so the next call tries again.
     */
    fun initDbPaths(): Boolean {
        val filesDir = context.filesDir.absolutePath
        var dbPath: String
        var certPath: String
        var trustedCertPath: String

        if (SmartMedic.isDbReady()) {
            dbPath = filesDir + f.anyValidIdentifierName("")
            certPath = filesDir + f.anyValidIdentifierName("")
            trustedCertPath = filesDir + f.anyValidIdentifierName("")
        } else {
            dbPath = filesDir + ""
            certPath = filesDir + f.anyValidIdentifierName("")
            trustedCertPath = filesDir + f.anyValidIdentifierName("")
        }

        jniLock.lock()
        try {
            try {
                LogWriter.logInfo(f.anyValidIdentifierName(""), f.anyValidIdentifierName("") + dbLoaded)
                if (dbLoaded) {
                    return dbLoaded
                }
                nativeSetDbPathReload(context, dbPath, certPath, trustedCertPath)
                dbLoaded = true
                return dbLoaded
            } catch (e: UnsatisfiedLinkError) {
                dbLoaded = false
                LogWriter.logError(TAG, f.anyValidIdentifierName("") + e.message)
                return dbLoaded
            }
        } finally {
            jniLock.unlock()
        }
    }

    /**
     * Returns 0 while callbacks are suppressed and 1 otherwise, even when no listener is set.
     * param1 is not read.
     */
    fun pkgHashCallbackEvent(param1: Int, param2: String): Int {
        if (callbacksSuppressed) return 0
        pkgHashCallback?.getPkgHashEvent(param2)
        return 1
    }

    /**
     * Splits tokens with the pattern from f.anyValidIdentifierName, where limit 0 puts no cap on
     * the number of parts, then copies the parts into a list for listCallback. It ignores
     * callbacksSuppressed and always returns 1.
     */
    fun dispatchList(tokens: String): Int {
        val list: MutableList<String> = ArrayList<String>()
        val parts = Regex(f.anyValidIdentifierName("")).split(tokens, 0)
        for (p in parts) list.add(p)
        listCallback?.onList(list)
        return 1
    }

    /**
     * flags is not read. Returns 0 while suppressed, even when a file-end event was still
     * delivered, and 1 otherwise.
     */
    fun callbackEvent(flags: Int, eventType: Int, filePath: String): Int {
        if (callbacksSuppressed) {
            // While suppressed, only file-end events with a path are still delivered
            if (eventType == CB_FILE_END && filePath.length > 0) {
                eventCallback?.onEvent(eventType, filePath)
            }
            return 0
        }
        eventCallback?.onEvent(eventType, filePath)
        return 1
    }

    /**
     * Only p2 and msg reach onRootEvent; p1 is not read.
     */
    fun rootCallbackEvent(p1: Int, p2: Int, msg: String): Int {
        if (callbacksSuppressed) return 0
        eventCallback?.onRootEvent(p2, msg)
        return 1
    }

    /**
     * Listeners start null and are set through the secondary constructor or the setCallback
     * overloads. Each dispatch method skips a listener that is missing.
     */
    private var eventCallback: EventCallback? = null
    private var pkgHashCallback: PkgHashCallback? = null
    private var listCallback: ListCallback? = null
    /**
     * Kept per instance rather than in the companion, so suppressing one instance does not mute
     * another.
     */
    private var callbacksSuppressed = false

    // region companion
    companion object {
        private val TAG: String = ""
        /**
         * Event type values compared in callbackEvent; CB_FILE_END is the one type still delivered
         * while suppressed.
         */
        const val CB_START: Int = 0
        const val CB_FILE_START: Int = 1
        const val CB_FILE_END: Int = 2
        const val CB_END: Int = 3
        const val RT_EXIT_PROC: Int = 1

        /**
         * Read by checkRootWithPackages as the second argument to nativeOptionSetup.
         */
        @JvmField
        var checkSUFile: Int = 0

        /**
         * Set by loadLibrary after System.load succeeds; nothing in this class reads it.
         */
        @JvmField var loaded: Boolean = false

        private lateinit var instance: SmartMedicJni

        /**
         * Shared by every instance. Once initDbPaths succeeds it stays true, so the path setup is
         * not repeated even when repairLibrary reloads the library.
         */
        var dbLoaded: Boolean = false
        var rootingDelayExitTime: Int = 0
        /**
         * One ReentrantLock for the whole process serializes wrapper calls. Reentrancy lets
         * repairLibrary, loadLibrary and initDbPaths lock it again while a wrapper already holds
         * it.
         */
        var jniLock: ReentrantLock = ReentrantLock()

        /**
         * Synchronized so two threads cannot both create an instance. The first context passed is
         * kept and later ones are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SmartMedicJni {
            if (!::instance.isInitialized) {
                instance = SmartMedicJni(context)
            }
            return instance
        }
    }
    // endregion

    // JNI 네이티브 메소드
    external fun nativeGetInstRtApps(ctx: Context): String
    /**
     * These declarations bind to the loaded library, and calling one before loadLibrary succeeds
     * throws UnsatisfiedLinkError. Those without a wrapper in this class, such as compileRules,
     * addRuleFile and scanYara, run without jniLock or the repair retry when called directly.
     */
    external fun nativeGetKeyedHash(keyData: ByteArray, packageData: ByteArray): ByteArray
    external fun nativeCheckAll(context: Context, scanAll: Boolean, checkAllPermissions: Boolean): Int
    external fun nativeCheckCancel(ctx: Context)
    external fun nativeCheckRootAndReturnPackage(context: Context, exitEnabled: Boolean, packageInfoPath: Array<String>): String
    external fun nativeIsWhiteApp(path: String): Boolean
    external fun nativeGetDetectedPkgInfo(ctx: Context): String
    external fun nativeGetMasterKey(): ByteArray
    external fun nativeGetSpecialPkgInfo(ctx: Context): String
    external fun nativeCheckFile(ctx: Context, filePath: String): String
    external fun nativeGetPkgInfo(ctx: Context): Int
    external fun compileRules(): Int
    external fun nativeCheckRmAllPkg(ctx: Context): String
    external fun nativeLastDbLog(): String
    external fun nativeSetDbPathReload(context: Context, dbPath: String, certPath: String, trustedCertPath: String)
    external fun nativeCheckRmInternal(ctx: Context): String
    external fun addRuleFile(filePath: String): Boolean
    external fun scanYara(path: String): String
    external fun scanFileHash(data: ByteArray): String
    external fun nativeStrOptionSetup(ctx: Context, licenseKey: String, siteId: String, option: String)
    external fun nativeIsWhiteEmDevice(ctx: Context): Int
    external fun nativeCheckFilePath(ctx: Context, filePath: String, option: String): String
    external fun addRuleString(rule: String): Boolean
    external fun nativeGetPkgHash(ctx: Context, flags: String): Int
    external fun getRuleDescription(ruleName: String): String
    external fun nativeCheckRoot1(context: Context, enable: Boolean): String
    external fun nativeCheckRoot(): String
    external fun nativeOptionSetup(context: Context, checkSUFile: Int, rootingDelayExitTime: Int, rootingExitTime: Int)
}
