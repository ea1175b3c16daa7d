/*
 * Wraps a lambda as a PathScanCallback, passing each scanned result straight to it.
 */
package com.WellaVik.mVaccine.b2b2c.util

import com.WellaVik.mVaccine.result.file.PathScanResult

class PathScanResultAdapter (private val callback: (PathScanResult) -> Unit) :
    PathScanCallback {
    override fun onPathScanned(result: PathScanResult){
        callback(result)
    }
}
