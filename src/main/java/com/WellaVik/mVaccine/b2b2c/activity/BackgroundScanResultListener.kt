/*
 * Adapts ScanResultListener to a lambda: each completed scan's result list goes straight to the
 * callback.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import com.solrelia.smartmedic.ScanResultListener

/**
 * 백그라운드 스캔 결과 수신기
 */
class BackgroundScanResultListener(private val callback: (ArrayList<*>) -> Unit) : ScanResultListener {
    override fun onScanComplete(results: ArrayList<*>) {
        callback(results)
    }
}
