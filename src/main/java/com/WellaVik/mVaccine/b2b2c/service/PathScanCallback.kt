package com.WellaVik.mVaccine.b2b2c.service

import com.WellaVik.mVaccine.scan.FileScanEngine

/** Scans a file written to the public Downloads folder. */
class PathScanCallback(private val service: FileScanService) : (String) -> Unit {
    override fun invoke(path: String) {
        Thread { FileScanEngine(service).scanSingleFile(path) }.start()
    }
}
