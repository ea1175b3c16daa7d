/*
 * Turns scan engine callbacks into counter updates on the shared ScanManager and into messages for
 * its handler. onFileScanned resets the counters for a new target. onThreatDetected skips system
 * apps, drops threat names that match a filter, counts infections and records each package once in
 * vListStore. Messages with what 0 carry resultBundle, and some callbacks post only while
 * currentPackage is empty.
 */
package com.WellaVik.mVaccine.scan

import android.os.Message
import com.WellaVik.mVaccine.util.AppUtil
import com.dalleria.mvaccine.crypto.NativeSigner
import com.dalleria.mvaccine.crypto.SecondaryStringDecoder
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.ScanListener
import java.util.Locale

class ScanCallback internal constructor(private val scanManager: ScanManager) :
    ScanListener {

    /**
     * Set by onFileScanned; onThreatDetected and onPackageScanned post to the handler only while
     * this is empty.
     */
    var currentPackage = ""

    /**
     * 검사 대상을 표시하는 Callback입니다.
     *
     * @param packageName 패키지명
     * @param fileCount 검사 대상(파일)에 대한 전체 개수
     */
    override fun onFileScanned(packageName: String, fileCount: Int) {
        currentPackage = packageName
        // All counters are zeroed here, so totals from an earlier scan never carry into this one.
        scanManager.totalFileCount = fileCount
        scanManager.scannedCount = 0
        scanManager.infectedCount = 0
        scanManager.suspiciousCount = 0
        scanManager.listener = null

        // A what-0 message with resultBundle is sent only when the reported package name was
        // empty.
        if (currentPackage == "") {
            val msg: Message = scanManager.handler.obtainMessage()
            msg.data = scanManager.resultBundle
            msg.what = 0
            scanManager.handler.sendMessage(msg)
        }
    }

    /**
     * 악성코드 검사 진행 중, 결과를 표시하는 Callback입니다.
     *
     * @param packageName 패키지명
     * @param threatName 발견된 악성코드명
     */
    override fun onThreatDetected(packageName: String, threatName: String) {
        val pm = scanManager.context.packageManager
        // A system app returns here before any logging, counting or message.
        if (AppUtil.isSystemApp(pm, packageName)) {
            return
        }
        Logger2.log(ScanManager.getLogTag(),NativeSigner.decode("")+packageName+"("+threatName+")")
        if (threatName.isNotEmpty()) {
            // Lowercasing with Locale.ROOT keeps this check the same on every device locale. A
            // matching name is logged and returns before any counter changes.
            if (threatName.lowercase(Locale.ROOT)
                    .contains(NativeSigner.decode("").lowercase(Locale.ROOT))
            ) {
                Logger2.log(ScanManager.getLogTag(),SecondaryStringDecoder.decode("")+packageName+"("+threatName+")")
                return
            }
            // Every suspicious hit also raises infectedCount, so suspiciousCount is never larger
            // than infectedCount.
            scanManager.infectedCount = scanManager.infectedCount + 1
            // This check is case-sensitive, unlike the filter above.
            if (threatName.contains(NativeSigner.decode(""))) {
                scanManager.suspiciousCount = scanManager.suspiciousCount + 1
            }
            // A package is stored once, but repeat detections still raise the counters.
            if (!(scanManager.vListStore.checkVList(packageName))) {
                scanManager.vListStore.insertVList(
                    "",
                    packageName,
                    threatName,
                    SecondaryStringDecoder.decode("")
                )
            }
        }
        // An empty threatName skips counting but can still post this message.
        if (currentPackage == "") {
            val msg: Message = scanManager.handler.obtainMessage()
            msg.what = 0
            msg.data = scanManager.resultBundle
            scanManager.handler.sendMessage(msg)
        }
    }

    /**
     * 검사 대상을 표시하는 Callback입니다.
     *
     * @param packageName 패키지명
     */
    override fun onPackageScanned(packageName: String) {
        if (currentPackage == "") {
            // Code 97 is posted with no data attached.
            scanManager.handler.sendEmptyMessage(97)
        }
    }

    /**
     * 검사를 완료한 후 호출되는 callback이다.
     *
     */
    override fun onScanCompleted(clean: Boolean) {
        // Code 2 is sent whatever the value of clean or currentPackage.
        scanManager.handler.sendEmptyMessage(2)
    }
}
