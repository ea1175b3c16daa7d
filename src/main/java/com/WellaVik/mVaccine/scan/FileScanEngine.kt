package com.WellaVik.mVaccine.scan

import android.content.Context
import com.WellaVik.mVaccine.config.ScanConfig
import com.WellaVik.mVaccine.config.ScanConfig2
import com.WellaVik.mVaccine.result.file.FileScanResult
import com.WellaVik.mVaccine.result.file.FileScanRule
import com.WellaVik.mVaccine.result.file.PathScanResult
import com.WellaVik.mVaccine.update.UpdateTask
import com.WellaVik.mVaccine.util.DBManager
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.AntiMalwareScanner
import java.io.File

/**
 * Scans files with the engine: 3000 clean, 3001 detected (the rule names the threat); detected
 * files go to the V list.
 */
class FileScanEngine(private val context: Context) {
    private var config: ScanConfig? = null

    fun setConfig(config: ScanConfig) {
        this.config = config
    }

    fun scanSingleFile(path: String): FileScanResult {
        prepareEngine()
        return scanPrepared(path)
    }

    /** Brings the pattern data up to date (when the config asks) and starts the engine, once per scan. */
    private fun prepareEngine() {
        val current = config
        if (current != null && current.updatePattern) {
            UpdateTask(context, current, null).run()
        }
        try {
            SmartMedic.initialize(context)
        } catch (e: Exception) {
            throw e
        }
    }

    private fun scanPrepared(path: String): FileScanResult {
        val threat = AntiMalwareScanner.getInstance(context).scanFile(path)
        if (threat.isEmpty()) {
            return FileScanResult(3000, path, emptyArray())
        }
        val db = DBManager.getInstance(context)
        if (!db.checkVList(path)) {
            db.insertVList("", path, threat, "")
        }
        return FileScanResult(3001, path, arrayOf(FileScanRule(threat, "")))
    }

    fun scanDirectory(path: String, recursive: Boolean = true): PathScanResult {
        val root = File(path)
        val files = if (recursive) root.walkTopDown().filter { it.isFile } else (root.listFiles()?.asSequence()?.filter { it.isFile } ?: emptySequence())
        prepareEngine()
        val detected = files.map { scanPrepared(it.absolutePath) }.filter { it.resultCode == 3001 }.toList()
        return PathScanResult(if (detected.isEmpty()) 3000 else 3001, detected.toTypedArray())
    }

    /** Scans the path the settings name (their pattern), with sub-folders when archives are on. */
    fun scan(settings: ScanConfig2): PathScanResult {
        val path = settings.getPattern()
        if (path.isNullOrEmpty()) return PathScanResult(3000, emptyArray())
        return scanDirectory(path, settings.isScanArchives())
    }
}
