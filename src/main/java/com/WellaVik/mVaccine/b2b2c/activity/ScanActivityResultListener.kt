/*
 * The received list is handed on as the same object, unfiltered, and the callback runs
 * synchronously on whichever thread calls onScanComplete.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import com.solrelia.smartmedic.ScanResultListener

// 스캔 결과를 콜백으로 넘기는 ScanResultListener 구현
class ScanActivityResultListener(private val callback: (ArrayList<*>) -> Unit) : 
    ScanResultListener {
    override fun onScanComplete(results: ArrayList<*>) {
        callback(results)
    }
}
