/*
 * Runs file and directory scans on background threads and reports each outcome through a callback.
 * Options from setFileScanOption are kept in fields and copied into a new ScanConfig for every
 * scan. Both scan paths filter by the extensions list through CommonUtil.checkExtension. The
 * lambda overloads wrap their function in an adapter and call the callback versions.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context
import com.WellaVik.mVaccine.b2b2c.StringCipher
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.config.ScanConfig
import com.WellaVik.mVaccine.result.file.FileScanResult
import com.WellaVik.mVaccine.result.file.FileScanRule
import com.WellaVik.mVaccine.result.file.PathScanResult
import com.WellaVik.mVaccine.scan.FileScanEngine
import com.solrelia.smartmedic.LogWriter
import java.io.File
import java.util.concurrent.Executors

class FileScanner(private val context: Context) {
    private var updatePattern: Boolean = true
    private var updateUrl: String? = null
    private var checkNetwork: Boolean = true

    companion object {
        private val logTag = ""
        /**
         * Holds ten decrypted entries, passed to CommonUtil.checkExtension as the accepted set for
         * both scan paths.
         */
        val extensions = listOf(
            FileScanOption.decrypt(""), StringCipher.decrypt(""),
            FileScanOption.decrypt(""), StringCipher.decrypt(""),
            FileScanOption.decrypt(""), StringCipher.decrypt(""),
            FileScanOption.decrypt(""), StringCipher.decrypt(""),
            FileScanOption.decrypt(""), StringCipher.decrypt("")
        )
    }

    fun scanPath(path: String, function: (PathScanResult) -> Unit) {
        scanPath(path, PathScanResultAdapter(function))
    }

    fun scanPath(path: String, callback: PathScanCallback) {
        // A new single-thread executor is created on each call, so the callback runs on that
        // worker thread, not on the caller's thread.
        val executors = Executors.newSingleThreadExecutor()
        executors.execute {
            // Code 3000 with an empty array is the result unless at least one detection passes the
            // extension check.
            var scanResult = PathScanResult(resultCode = 3000, detectedFiles = arrayOf())
            val results = arrayListOf<FileScanResult>()
            val engine = FileScanEngine(context)
            val config =
                ScanConfig(updateUrl, checkNetwork = checkNetwork, updatePattern = updatePattern)
            engine.setConfig(config)
            engine.scanDirectory(path).detectedFiles.forEach {
                // A detection that fails the check is logged by its extension and left out of the
                // results.
                if (!CommonUtil.checkExtension(it.filePath, extensions)) {
                    val extension = File(it.filePath).extension
                    LogWriter.write(logTag, extension + FileScanOption.decrypt(""))
                } else {
                    results.add(it)
                }
            }
            // For example, if the engine reports two files and one passes the check, the result is
            // 3001 with that one file.
            if (results.size > 0) {
                scanResult = PathScanResult(resultCode = 3001, detectedFiles = results.toTypedArray())
            }
            callback.onPathScanned(scanResult)
        }
    }

    /**
     * The fields are read inside the worker task, so a change made before a queued scan's task
     * runs also affects that scan.
     */
    fun setFileScanOption(option: FileScanOption) {
        this.updatePattern = option.updatePattern
        this.checkNetwork = option.checkNetwork
        this.updateUrl = option.updateUrl
    }

    fun scanFile(path: String, function: (FileScanResult) -> Unit) {
        scanFile(path, FileScanResultAdapter(function))
    }

    fun scanFile(path: String, callback: FileScanCallback) {
        val executors = Executors.newSingleThreadExecutor()
        executors.execute {
            // The check comes before the engine is built, so a rejected file never reaches the
            // engine and gets code 3004.
            if (!CommonUtil.checkExtension(path, extensions)) {
                val extension = File(path).extension
                LogWriter.write(logTag, extension + StringCipher.decrypt(""))
                callback.onFileScanned(FileScanResult(3004, path, arrayOf<FileScanRule>()))
            } else {
                val engine = FileScanEngine(context)
                val config =
                    ScanConfig(updateUrl, checkNetwork = checkNetwork, updatePattern = updatePattern)
                engine.setConfig(config)
                val result: FileScanResult = engine.scanSingleFile(path)
                // The result is rebuilt with the caller's path while keeping the engine's code and
                // rules.
                callback.onFileScanned(FileScanResult(result.resultCode, path, result.detectedRules))
            }
        }
    }
}
