package com.WellaVik.mVaccine.b2b2c.util

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.WellaVik.mVaccine.config.IntOptionsBuilder
import com.WellaVik.mVaccine.config.ScanConfig
import com.WellaVik.mVaccine.config.ScanFlags
import com.WellaVik.mVaccine.scan.EmulatorChecker
import com.WellaVik.mVaccine.scan.ScanSetCollector
import com.WellaVik.mVaccine.scan.Scanner
import com.WellaVik.mVaccine.update.UpdateTask
import com.WellaVik.mVaccine.util.AppUtil
import com.WellaVik.mVaccine.util.DBManager
import com.WellaVik.mVaccine.util.DetectionRuleManager
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.ManagerController
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.SmartMedicInfo
import com.WellaVik.mVaccine.b2b2c.StringCipher
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

/**
 * 애플리케이션의 공통 기능을 제공하는 유틸리티 클래스
 * 루팅 감지, 백신 업데이트, 에뮬레이터 체크 등의 기능을 제공한다
 */
@Suppress("DEPRECATION")
object CommonUtil {

    private val logTag: String = ""

    private var ckRmUpdated: Boolean = false
    private var ckRmCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var scanLock = ReentrantLock()

    @JvmField var isRun = false
    @JvmField var isRunFromScanActivity = false
    @JvmField var isRunFromBackgroundScanActivity = false

    /**
     * 리스너 인터페이스
     */
    fun interface CListener {
        fun onFinished(result: String, items: Array<String>)
    }

    fun interface CkRmListener {
        fun onDetected(packageNames: Set<String>)
    }

    fun interface CkEmListener {
        fun OnFinished(isEmulator: Boolean)
    }

    /**
     * 백신 패턴 업데이트를 수행하고 완료될 때까지 기다린다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     */
    @JvmStatic
    fun updatePattern(context: Context, taskID: String?) {
        val future1 = Executors.newSingleThreadExecutor().submit {
            AppUtil.updatePattern(context, taskID)
        }

        try {
            future1.get()
        } catch (e: ExecutionException) {
            Logger2.e(logTag, ScanOption.decode("") + e.message)
        } catch (e: InterruptedException) {
            Logger2.e(logTag, ScanOption.decode("") + e.message)
        }
    }

    /**
     * 백그라운드 스레드에서 백신 패턴 업데이트를 수행한다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 업데이트 완료 콜백
     */
    @JvmStatic
    fun updatePattern(context: Context, taskID: String?, callback: DoneCallback) {
        val thread = Thread {
            AppUtil.updatePattern(context, taskID)
            callback.onDone()
        }
        thread.start()
    }

    /**
     * 백그라운드 스레드에서 백신 패턴 업데이트를 수행한다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 업데이트 완료 콜백
     */
    @JvmStatic
    fun updatePattern(context: Context, taskID: String?, callback: () -> Unit) {
        val thread = Thread {
            AppUtil.updatePattern(context, taskID)
            callback()
        }
        thread.start()
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @return 에뮬레이터 여부
     */
    @Deprecated("")
    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        Logger2.d(logTag, ScanOption.decode(""))

        return try {
            AppUtil.ckem(context)
        } catch (e: Exception) {
            Logger2.e(logTag, ScanOption.decode("") + e.message)
            false
        }
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과와 메시지를 전달하는 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, callback: (result: Boolean, message: String) -> Unit) {
        val thread = Thread {
            try {
                val (isEnabled, message) = EmulatorChecker(context).check()
                callback(isEnabled, message ?: "")
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                callback(false, "")
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, callback: (result: Boolean) -> Unit) {
        isEmulator(context, CkEmListener(callback))
    }

    /**
     * 패턴 업데이트 후 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, taskID: String?, callback: CkEmListener) {
        val thread = Thread {
            try {
                val updateConfig = ScanConfig(taskID)
                UpdateTask(context, updateConfig, null).run()

                val (isEnabled, message) = EmulatorChecker(context).check()
                callback.OnFinished(isEnabled)
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                callback.OnFinished(false)
            }
        }
        thread.start()
    }

    /**
     * 패턴 업데이트 후 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, taskID: String, callback: (result: Boolean) -> Unit) {
        isEmulator(context, taskID, CkEmListener(callback))
    }

    /**
     * 패턴 업데이트 후 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과와 메시지를 전달하는 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, taskID: String?, callback: (result: Boolean, message: String) -> Unit) {
        val thread = Thread {
            try {
                val updateConfig = ScanConfig(taskID)
                UpdateTask(context, updateConfig, null).run()

                val (isEnabled, message) = EmulatorChecker(context).check()
                callback(isEnabled, message ?: "")
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                callback(false, "")
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isEmulator(context: Context, callback: CkEmListener) {
        val thread = Thread {
            try {
                val (isEnabled, message) = EmulatorChecker(context).check()
                callback.OnFinished(isEnabled)
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                callback.OnFinished(false)
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isem(context: Context, callback: CkEmListener) {
        val thread = Thread {
            try {
                val (isEnabled) = EmulatorChecker(context).check()
                callback.OnFinished(isEnabled)
            } catch (e: Exception) {
                Logger2.e(logTag, StringCipher.decode("") + e.message)
                Logger2.d(logTag, "")
                callback.OnFinished(false)
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isem(context: Context, callback: (result: Boolean) -> Unit) {
        isem(context, CkEmListener(callback))
    }

    /**
     * 에뮬레이터 확인 수행
     * @param context 애플리케이션 컨텍스트
     * @param callback 체크 결과와 메시지를 전달하는 콜백
     */
    @JvmStatic
    fun isem(context: Context, callback: (result: Boolean, message: String) -> Unit) {
        val thread = Thread {
            try {
                val (isEnabled, message) = EmulatorChecker(context).check()
                callback(isEnabled, message ?: "")
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                Logger2.d(logTag, "")
                callback(false, "")
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터로 확인되면 패턴을 업데이트한 뒤 다시 확인한다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isem(context: Context, taskID: String?, callback: CkEmListener) {
        val thread = Thread {
            try {
                var emChk = EmulatorChecker(context).check()
                if (emChk.isEnabled) {
                    AppUtil.updatePattern(context, taskID)
                    emChk = EmulatorChecker(context).check()
                }
                callback.OnFinished(emChk.isEnabled)
            } catch (e: Exception) {
                Logger2.e(logTag, StringCipher.decode("") + e.message)
                Logger2.d(logTag, "")
                callback.OnFinished(false)
            }
        }
        thread.start()
    }

    /**
     * 에뮬레이터로 확인되면 패턴을 업데이트한 뒤 다시 확인한다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과 콜백
     */
    @JvmStatic
    fun isem(context: Context, taskID: String, callback: (result: Boolean) -> Unit) {
        isem(context, taskID, CkEmListener(callback))
    }

    /**
     * 에뮬레이터로 확인되면 패턴을 업데이트한 뒤 다시 확인한다
     * @param context 애플리케이션 컨텍스트
     * @param taskID 백신 업데이트 할 백신 taskID
     * @param callback 체크 결과와 메시지를 전달하는 콜백
     */
    @JvmStatic
    fun isem(context: Context, taskID: String?, callback: (result: Boolean, message: String) -> Unit) {
        val thread = Thread {
            try {
                var emChk = EmulatorChecker(context).check()
                if (emChk.isEnabled) {
                    AppUtil.updatePattern(context, taskID)
                    emChk = EmulatorChecker(context).check()
                }
                val isEnabled: Boolean = emChk.isEnabled
                val message = emChk.message
                callback(isEnabled, message ?: "")
            } catch (e: Exception) {
                Logger2.e(logTag, ScanOption.decode("") + e.message)
                Logger2.d(logTag, "")
                callback(false, "")
            }
        }
        thread.start()
    }

    /**
     * 루팅 여부를 체크
     * @param context 애플리케이션 컨텍스트
     * @param useVso VSO 체크 여부
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRooting(context: Context, useVso: Boolean): String {
        return scanRootingLocked(context, useVso)
    }

    /**
     * 잠금을 얻은 경우에만 루팅 스캔을 실행한다
     * @param context 애플리케이션 컨텍스트
     * @param useVso VSO 스캔 여부
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    private fun scanRootingLocked(context: Context, useVso: Boolean): String {
        Logger2.d(logTag, ScanOption.decode(""))

        if (!scanLock.tryLock()) {
            Logger2.d(logTag, ScanOption.decode(""))
            return StringCipher.decode("")
        }
        Logger2.d(logTag, StringCipher.decode(""))
        try {
            val options = IntOptionsBuilder()
                .setEnabled(useVso)
                .build()

            val result = Scanner(context, options).scan()
            val text = result.text
            Logger2.d(logTag, StringCipher.decode("") + text)
            return text ?: ScanOption.decode("")
        } finally {
            if (scanLock.isHeldByCurrentThread) {
                scanLock.unlock()
            }
            Logger2.d(logTag, ScanOption.decode(""))
        }
    }

    /**
     * VSO 기능 동작 여부를 설정한 뒤 루팅 여부를 체크한다
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param bool VSO 기능 동작 여부
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRootingVso(context: Context, vsoOption: Boolean, number: Array<String>, bool: Boolean): String {
        SmartMedic.verifyOnClient = bool
        return rootingVso(context, vsoOption, number)
    }

    /**
     * 제한 시간을 지정하여 루팅 여부를 체크한다(잠금 없이 실행)
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRootingStatus(context: Context, vsoOption: Boolean, number: Array<String>, timeOut: Int): String {
        val options = IntOptionsBuilder()
            .setTimeout(timeOut)
            .setEnabled(vsoOption)
            .build()

        val result = Scanner(context, options).scan()
        val text = result.text
        number[0] = result.itemsView[0]

        return text ?: StringCipher.decode("")
    }

    /**
     * 루팅 여부를 체크
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @param callback 루팅 스캔 결과 콜백
     */
    @JvmStatic
    fun checkRooting(
        context: Context,
        vsoOption: Boolean,
        number: Array<String>,
        timeOut: Int,
        callback: CListener
    ) {
        val throughBlock = Thread {
            val result = checkRooting(context, vsoOption, number, timeOut)

            callback.onFinished(result, number)
        }
        throughBlock.start()
    }

    /**
     * 루팅 여부를 체크
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @param callback 루팅 스캔 결과 콜백
     */
    @JvmStatic
    fun checkRooting(
        context: Context,
        vsoOption: Boolean,
        number: Array<String>,
        timeOut: Int,
        callback: (result: String, items: Array<String>) -> Unit
    ) {
        checkRooting(context, vsoOption, number, timeOut, CListener(callback))
    }

    /**
     * 백그라운드 스레드에서 제한 시간을 지정하여 루팅 여부를 체크한다
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @param callback 루팅 스캔 결과 콜백
     */
    @JvmStatic
    fun checkRootingStatus(context: Context, vsoOption: Boolean, number: Array<String>, timeOut: Int, callback: CListener) {
        val throughBlock = Thread {
            val status = checkRootingStatus(context, vsoOption, number, timeOut)
            callback.onFinished(status, number)
        }
        throughBlock.start()
    }

    /**
     * 백그라운드 스레드에서 제한 시간을 지정하여 루팅 여부를 체크한다
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @param callback 루팅 스캔 결과 콜백
     */
    @JvmStatic
    fun checkRootingStatus(context: Context, vsoOption: Boolean, number: Array<String>, timeOut: Int, callback: (result: String, items: Array<String>) -> Unit) {
        checkRootingStatus(context, vsoOption, number, timeOut, CListener(callback))
    }

    /**
     * VSO 스캔 여부에 따라서 루팅 결과를 스트링으로 반환한다
     * @param context 애플리케이션 컨텍스트
     * @param useVso VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @return 루팅 체크 결과 스트링
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRootingStatus(context: Context, useVso: Boolean, number: Array<String>): String {
        return rootingVso(context, useVso, number)
    }

    /**
     * 루팅 여부를 체크하며 스캔 중 예외가 발생하면 기본 결과를 반환한다
     * @param context 애플리케이션 컨텍스트
     * @param useVso VSO 스캔 여부
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRootingStatus(context: Context, useVso: Boolean): String {
        return checkRootingVsoHelper(context, useVso)
    }

    /**
     * VSO 스캔 여부에 따라서 루팅 결과를 스트링으로 반환한다
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @return 루팅 체크 결과 스트링
     */
    @JvmStatic
    private fun rootingVso(context: Context, vsoOption: Boolean, number: Array<String>): String {
        Logger2.d(logTag, StringCipher.decode(""))

        if (!scanLock.tryLock()) {
            Logger2.d(logTag, StringCipher.decode(""))
            return ScanOption.decode("")
        }
        Logger2.d(logTag, ScanOption.decode(""))
        try {
            val options = IntOptionsBuilder()
                .setEnabled(vsoOption)
                .build()

            val result = Scanner(context, options).scan()
            val text = result.text
            number[0] = result.itemsView[0]
            Logger2.d(logTag, "${ScanOption.decode("")}$text${StringCipher.decode("")}$number")
            return text ?: ScanOption.decode("")
        } finally {
            if (scanLock.isHeldByCurrentThread) {
                scanLock.unlock()
            }
            Logger2.d(logTag, ScanOption.decode(""))
        }
    }

    /**
     * 애플리케이션에 백그라운드 스캔 서비스가 동작중인지 체크한다
     * @param context 애플리케이션 컨텍스트
     * @return 백그라운드 스캔 서비스 실행 여부
     */
    @JvmStatic
    fun isFileScanServiceRunningCheck(context: Context): Boolean {
        val manager = context.getSystemService(ScanOption.decode("")) as ActivityManager
        val i = Int.MAX_VALUE

        for (service in manager.getRunningServices(i)) {
            if ("".equals(service.service.className, ignoreCase = true)) {
                Logger2.d(logTag, StringCipher.decode(""))
                return true
            }
        }
        Logger2.d(logTag, StringCipher.decode(""))
        return false
    }

    /**
     * 전달받은 번들로 백그라운드 스캔을 시작한다
     * @param context 애플리케이션 컨텍스트
     * @param bundle 스캔 정보가 포함된 번들
     */
    @JvmStatic
    @Deprecated("")
    fun scanMini(context: Context, bundle: Bundle) {
        BackgroundScanner(context, bundle).startScan()
    }

    /**
     * 루팅 여부를 체크
     * @param context 애플리케이션 컨텍스트
     * @param rootingCheck VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @return 루팅 스캔 결과
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRooting(context: Context, rootingCheck: Boolean, number: Array<String>): String {
        return rootingVso(context, rootingCheck, number)
    }

    /**
     * 루팅 여부를 체크(제한 시간은 사용하지 않는다)
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption VSO 스캔 여부
     * @param number 첫 번째 항목이 결과로 채워지는 배열
     * @param timeOut 루팅 스캔 제한 시간
     * @return 루팅 체크 결과 스트링
     */
    @JvmStatic
    @Deprecated("3.9.8.2316")
    fun checkRooting(context: Context, vsoOption: Boolean, number: Array<String>, timeOut: Int): String {
        return rootingVso(context, vsoOption, number)
    }

    /**
     * 설치된 루팅 앱 목록을 반환한다
     * @param context 애플리케이션 컨텍스트
     * @return 설치된 루팅 앱 리스트
     */
    @JvmStatic
    fun getInstalledRootingApps(context: Context): ArrayList<String> {
        val options = IntOptionsBuilder().build()
        return Scanner(context, options).getInstalledRootingApps(context)
    }

    /**
     * 백신에서 검출한 악성 앱 리스트를 PackageManager 를 이용하여 갱신해 받는다.
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption true 이면 V 리스트, false 이면 악성 앱 리스트
     * @return 백신에서 검출한 악성 리스트
     */
    @JvmStatic
    fun getScanResult(context: Context, vsoOption: Boolean): ArrayList<MutableMap<String, String>> {
        val pm = context.packageManager
        return if (vsoOption) {
            val v = DBManager.getInstance(context).getVList()
            DBManager.getInstance(context).renewalVList(pm, v)
        } else {
            val malware = DBManager.getInstance(context).getMalwareList()
            DBManager.getInstance(context).renewalVList(pm, malware)
        }
    }

    /**
     * 백신에서 검출한 V 리스트를 PackageManager 를 이용하여 갱신해 받는다.
     * @param context 애플리케이션 컨텍스트
     * @return 백신에서 검출한 리스트
     */
    @JvmStatic
    fun getScanResult(context: Context): ArrayList<MutableMap<String, String>> {
        return getScanResult(context, true)
    }

    /**
     * 검사 결과가 있으면 알림을 띄우고, 앱이 포그라운드이면 결과 다이얼로그를 표시한다
     * @param context 애플리케이션 컨텍스트
     * @param vsoOption true 이면 V 리스트, false 이면 악성 앱 리스트를 확인한다
     */
    fun showScanResultDialog(context: Context, vsoOption: Boolean) {
        try {
            Thread.sleep(5000L)
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
        val pm = context.packageManager
        val list = if (vsoOption) {
            DBManager.getInstance(context).renewalVList(pm, DBManager.getInstance(context).getVList())
        } else {
            DBManager.getInstance(context).renewalVList(pm, DBManager.getInstance(context).getMalwareList())
        }
        if (list.size < 1) {
            return
        }
        showScanResultNotification(context)

        if (AppUtil.isAppOnForeground(context, context.packageName)) {
            Handler(Looper.getMainLooper()).post {
                AlertDialog.Builder(context)
                    .setTitle(context.getString(getIdentifier(context, ScanOption.decode(""), StringCipher.decode(""))))
                    .setMessage(context.getString(getIdentifier(context, ScanOption.decode(""), StringCipher.decode(""))))
                    .setCancelable(false)
                    .setPositiveButton(ScanOption.decode("")) { _, _ ->
                        val intent = Intent(context, ResultLogActivity::class.java)
                        intent.putExtra(StringCipher.decode(""), "")
                        context.startActivity(intent)
                    }
                    .setNegativeButton(StringCipher.decode("")) { _, _ ->
                        ActivityLauncher.sendResult(context, 1100)
                        NotificationHelper.cancel(context, Global.MESSAGE_ID)
                        NotificationHelper.cancel(context, Global.MESSAGE_ID1)
                    }
                    .create()
                    .show()
            }
            return
        }
        if (!checkNotiPermission(context)) {
            Logger2.d(logTag, StringCipher.decode(""))
            ActivityLauncher.sendResult(context, 1300)
            return
        }
        val intent = Intent(context, BackgroundScan::class.java)
        intent.putExtra(ScanOption.decode(""), "")
        ActivityLauncher.launch(context, intent)
    }

    /**
     * V 리스트 기준으로 검사 결과 다이얼로그를 표시한다
     * @param context 애플리케이션 컨텍스트
     */
    fun showScanResultDialog(context: Context) {
        showScanResultDialog(context, true)
    }

    /**
     * 검사 결과 알림을 표시한다(알림 권한이 없으면 결과만 전달한다)
     * @param context 애플리케이션 컨텍스트
     */
    private fun showScanResultNotification(context: Context) {
        Logger2.d(logTag, StringCipher.decode(""))
        val message = context.getString(getIdentifier(context, ScanOption.decode(""), StringCipher.decode("")))
        val title = context.getString(getIdentifier(context, StringCipher.decode(""), ScanOption.decode("")))
        val ticker = context.getString(getIdentifier(context, ScanOption.decode(""), StringCipher.decode("")))

        val intent = Intent(context, ResultLogActivity::class.java)
        intent.putExtra(StringCipher.decode(""), "")
        // NEW_TASK | CLEAR_TOP | SINGLE_TOP
        intent.addFlags(872415232)
        // UPDATE_CURRENT | IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592)
        ScanOption.decode("")
        val iconName = StringCipher.decode("")

        if (!checkNotiPermission(context)) {
            Logger2.d(logTag, StringCipher.decode(""))
            ActivityLauncher.sendResult(context, 1300)
            return
        }
        val notification = NotificationHelper.build(
            context, pendingIntent, title, message, ticker,
            getIdentifier(context, ScanOption.decode(""), iconName), true, false, true
        )
        val manager = context.getSystemService(StringCipher.decode("")) as NotificationManager
        manager.cancel(Global.MESSAGE_ID)
        manager.notify(Global.MESSAGE_ID1, notification)
    }

    /**
     * 알림 권한이 허용되어 있는지 확인한다
     * @param context 애플리케이션 컨텍스트
     * @return 알림 허용 여부
     */
    @JvmStatic
    fun checkNotiPermission(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * 확인되지 않은 경로로 설치된 애플리케이션을 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 설치된 앱 패키지 리스트
     */
    @JvmStatic
    fun getAppsInstalledByUncheckedPath(context: Context): ArrayList<String> {
        return AppUtil.getAppsInstalledByUncheckedPath(context)
    }

    /**
     * 백신에서 검출로 처리되어야 하는 애플리케이션 중에서 설치되어 있는 애플리케이션을 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 설치된 앱 패키지 리스트
     */
    @JvmStatic
    fun checkRmPkgByEng(context: Context): ArrayList<String> {
        val engScan = ScanSetCollector(context, ScanFlags())
        val packageNames = engScan.scan()

        Logger2.d(logTag, ScanOption.decode("") + packageNames.size)

        return packageNames
    }

    /**
     * 원격 제어 앱이 설치되어 있는지 확인한다
     * @param context 애플리케이션 컨텍스트
     * @param internal 내부 리스트 기반 탐지 여부
     * @return 검출 여부
     */
    @JvmStatic
    fun ckRmControl(context: Context, internal: Boolean = false): Boolean {
        Logger2.d(logTag, ScanOption.decode(""))
        val detected: Boolean
        if (checkRm(context, internal).isNotEmpty()) {
            Logger2.d(logTag, ScanOption.decode(""))
            detected = true
        } else {
            detected = false
        }
        Logger2.d(logTag, ScanOption.decode("") + detected)
        return detected
    }

    /**
     * 백신에서 검출로 처리되어야 하는 애플리케이션 중에 설치되어 있는 애플리케이션을 반환 한다.
     * @param context 애플리케이션 컨텍스트
     * @param internal 내부 리스트 기반 탐지 여부
     * @return 설치되어 있는 eng 악성 앱 셋
     */
    @Deprecated("3.9.14.2320")
    @JvmStatic
    fun checkRm(context: Context, internal: Boolean): Set<String> {
        Logger2.d(logTag, StringCipher.decode(""))

        val engScan = ScanSetCollector(context, ScanFlags(internal))

        return engScan.scanSet()
    }

    /**
     * 백신에서 검출로 처리되어야 하는 애플리케이션 중에서 설치되어 있는 애플리케이션을 콜백으로 전달 한다.
     * @param context 애플리케이션 컨텍스트
     * @param internal 내부 리스트 기반 탐지 여부
     * @param result 설치되어 있는 eng 악성 앱 셋을 전달하는 콜백
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun checkRm(context: Context, internal: Boolean, result: (set: Set<String>) -> Unit) {
        result(checkRm(context, internal))
    }

    /**
     * 백신에서 검출로 처리되어야 하는 애플리케이션 중에서 설치되어 있는 애플리케이션을 리스너로 전달 한다.
     * @param context 애플리케이션 컨텍스트
     * @param internal 내부 리스트 기반 탐지 여부
     * @param listener 설치되어 있는 eng 악성 앱 셋을 전달하는 리스너
     */
    @JvmStatic
    fun checkRm(context: Context, internal: Boolean, listener: CkRmListener) {
        listener.onDetected(checkRm(context, internal))
    }

    /**
     * 애플리케이션이 화이트 애플리케이션인지 체크
     * @param context 애플리케이션 컨텍스트
     * @param pkgName 체크할 패키지명
     * @return true이면 화이트 애플리케이션
     */
    @JvmStatic
    fun isWhiteApp(context: Context, pkgName: String): Boolean {
        return AppUtil.isWhiteApp(context, pkgName)
    }

    /**
     * 루팅을 탐지하는 서비스의 프로세스 격리 활성화 상태를 반환한다
     * @param context 애플리케이션 컨텍스트
     * @return 프로세스 격리 활성화 상태
     */
    @JvmStatic
    fun isMvcIsolService(context: Context): Boolean {
        return AppUtil.isMvcIsolService(context)
    }

    /**
     * 루팅 체크 격리 서비스를 바인딩한다
     * @param context 애플리케이션 컨텍스트
     * @param option 바인딩 옵션 값
     */
    @JvmStatic
    fun initMvaccine(context: Context, option: Int) {
        AppUtil.bindCheckRootingIsolService(context, option)
    }

    /**
     * 앱의 isolateProcess 활성화 (true) /비활성화(false) 상태
     * 실행 중인 프로세스 조회가 SecurityException 으로 막히면 격리된 것으로 본다
     * @param context 애플리케이션 컨텍스트
     * @return 앱의 isolateProcess 활성화 여부
     */
    @JvmStatic
    fun isIsolateProcess(context: Context): Boolean {
        try {
            val activityManager = context.getSystemService(StringCipher.decode("")) as ActivityManager
            activityManager.runningAppProcesses
        } catch (e: SecurityException) {
            return true
        }
        return false
    }

    /**
     * 파일 경로의 확장자가 목록에 포함되는지 대소문자 구분 없이 확인한다
     * @param path 파일 경로
     * @param extensions 확장자 목록
     * @return 포함되면 true
     */
    @JvmStatic
    fun checkExtension(path: String, extensions: List<String>): Boolean {
        val extension = File(path).extension
        for (item in extensions) {
            if (item.lowercase() == extension.lowercase()) {
                return true
            }
        }
        return false
    }

    /**
     * 검출된 룰에 대한 설명을 반환한다
     * @param context 애플리케이션 컨텍스트
     * @param ruleName 룰 이름
     * @return 룰 설명(룰 이름이 비어 있으면 빈 문자열)
     */
    @JvmStatic
    fun getDetectedRuleDescription(context: Context, ruleName: String): String {
        if (ruleName.isEmpty()) {
            Logger2.d(logTag, StringCipher.decode(""))
            return ""
        }
        return DetectionRuleManager.getInstance(context).getDescription(ruleName)
    }

    /**
     * 라이브러리 버전을 반환한다.
     * @return 라이브러리 버전
     */
    @JvmStatic
    fun getVersion(): String {
        return StringCipher.decode("")
    }

    /**
     * 로컬 파일 패턴 버전을 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 백신 패턴 버전
     */
    @JvmStatic
    fun getLocalFilePatternVersion(context: Context): String {
        return SmartMedicInfo.getInstance(context).patternVersion
    }

    /**
     * 로컬 엔진 버전을 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 엔진 버전
     */
    @JvmStatic
    fun getLocalEngineVersion(context: Context): String {
        return SmartMedicInfo.getInstance(context).engineVersion
    }

    /**
     * 로컬 패턴 버전을 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 패턴 버전
     */
    @JvmStatic
    fun getLocalPatternVersion(context: Context): String {
        return SmartMedicInfo.getInstance(context).patternVersionOnly
    }

    /**
     * 듀얼 엔진 날짜 정보를 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @return 엔진 날짜
     */
    @JvmStatic
    fun getDualEngineDate(context: Context): String {
        return SmartMedicInfo.getInstance(context).date
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param useBlackWindow    액티비티 화면에 secure 플래그 적용 여부
     * @param useAsync          백그라운드 탐지
     * @param useCkRmUpdate     탐지 전 업데이트 기능 활성화 여부
     * @param updateUrl         업데이트 대상 주소
     * @param internal          내부 리스트 기반 탐지 활성화 여부
     * @param callback          탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    @Deprecated("")
    fun registerCkRmOnResume(
        application: Application,
        useBlackWindow: Boolean,
        useAsync: Boolean,
        useCkRmUpdate: Boolean,
        updateUrl: String?,
        internal: Boolean,
        callback: ManagerController.CkRmActivityListener
    ) {
        val option = CheckRemoteOption().also {
            it.useBlackWindow = useBlackWindow
            it.asyncCheck = useAsync
            it.useCkRmUpdate = useCkRmUpdate
            it.ckRmUpdateUrl = updateUrl
            it.internalCheck = internal
        }

        registerCkRmOnResume(application, option, callback)
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param useBlackWindow    액티비티 화면에 secure 플래그 적용 여부
     * @param useAsync          백그라운드 탐지
     * @param useCkRmUpdate     탐지 전 업데이트 기능 활성화 여부
     * @param updateUrl         업데이트 대상 주소
     * @param callback          탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    @Deprecated("")
    fun registerCkRmOnResume(
        application: Application,
        useBlackWindow: Boolean,
        useAsync: Boolean,
        useCkRmUpdate: Boolean,
        updateUrl: String?,
        callback: ManagerController.CkRmActivityListener
    ) {
        val option = CheckRemoteOption().also {
            it.useBlackWindow = useBlackWindow
            it.asyncCheck = useAsync
            it.useCkRmUpdate = useCkRmUpdate
            it.ckRmUpdateUrl = updateUrl
        }

        registerCkRmOnResume(application, option, callback)
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param useBlackWindow    액티비티 화면에 secure 플래그 적용 여부
     * @param useAsync          백그라운드 탐지
     * @param callback          탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    @Deprecated("")
    fun registerCkRmOnResume(application: Application, useBlackWindow: Boolean, useAsync: Boolean, callback: ManagerController.CkRmActivityListener) {
        val option = CheckRemoteOption().also {
            it.useBlackWindow = useBlackWindow
            it.asyncCheck = useAsync
        }

        registerCkRmOnResume(application, option, callback)
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param useBlackWindow    액티비티 화면에 secure 플래그 적용 여부
     * @param callback          탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    @Deprecated("")
    fun registerCkRmOnResume(application: Application, useBlackWindow: Boolean, callback: ManagerController.CkRmActivityListener) {
        val option = CheckRemoteOption().also {
            it.useBlackWindow = useBlackWindow
        }

        registerCkRmOnResume(application, option, callback)
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param option            동작을 설정 할수 있는 구조체
     * @param listener          탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    fun registerCkRmOnResume(application: Application, option: CheckRemoteOption, listener: ManagerController.CkRmActivityListener) {
        Logger2.d(logTag, ScanOption.decode(""))

        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (option.useBlackWindow) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                val packagePath: String = activity.javaClass.`package`?.name ?: ""
                if (packagePath == ScanOption.decode("")) return

                // 최초 한 번만 업데이트 후 탐지를 수행한다
                if (option.useCkRmUpdate && !ckRmUpdated) {
                    Thread {
                        try {
                            val updateConfig = ScanConfig(option.ckRmUpdateUrl)
                            UpdateTask(application.applicationContext, updateConfig, null).run()
                        } catch (e: Exception) {
                            Logger2.e(logTag, ScanOption.decode("") + e.message)
                        } finally {
                            ckRmUpdated = true
                        }

                        val engScan = ScanSetCollector(activity, ScanFlags(option.internalCheck, option.checkPackage, option.checkFlagName))
                        val scannedSet = engScan.scanSet()

                        if (scannedSet.isNotEmpty()) {
                            listener.onDetected(scannedSet.toString(), activity)
                        }
                    }.start()
                }


                if (option.asyncCheck) {
                    Thread {
                        Logger2.d(logTag, ScanOption.decode(""))
                        val engScan = ScanSetCollector(activity, ScanFlags(option.internalCheck, option.checkPackage, option.checkFlagName))
                        val scannedSet = engScan.scanSet()

                        if (scannedSet.isNotEmpty()) {
                            listener.onDetected(scannedSet.toString(), activity)
                        }
                        Logger2.d(logTag, ScanOption.decode(""))
                    }.start()
                    return
                }
                val engScan = ScanSetCollector(activity, ScanFlags(option.internalCheck, option.checkPackage, option.checkFlagName))
                val scannedSet = engScan.scanSet()

                if (scannedSet.isNotEmpty()) {
                    listener.onDetected(scannedSet.toString(), activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
        ckRmCallbacks = callbacks
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    /**
     * 등록된 액티비티 모두에 항상 원격 제어 앱 체크를 수행하도록 설정 한다
     * @param application       애플리케이션
     * @param option            동작을 설정 할수 있는 구조체
     * @param result            탐지 결과를 얻기 위한 콜백
     */
    @JvmStatic
    fun registerCkRmOnResume(application: Application, option: CheckRemoteOption, result: (packageNames: String, activity: Activity) -> Unit) {
        registerCkRmOnResume(application, option, ManagerController.CkRmActivityListener(result))
    }

    /**
     * 등록된 액티비티의 항상 원격 제어 앱 체크를 중단
     * @param application 애플리케이션
     */
    @JvmStatic
    fun unregisterCkRmOnResume(application: Application) {
        application.unregisterActivityLifecycleCallbacks(ckRmCallbacks)
        ckRmCallbacks = null
    }

    /**
     * 액티비티에 window secure 플래그를 적용한다.
     * @param activity 액티비티
     */
    @JvmStatic
    fun setActivitySecure(activity: Activity) {
        val wm = activity.windowManager
        val win = activity.window

        val needsToReAddView = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0

        win.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        if (needsToReAddView && win.decorView.isAttachedToWindow) {
            wm.removeViewImmediate(win.decorView)
            wm.addView(win.decorView, win.attributes as ViewGroup.LayoutParams)
        }
    }

    /**
     * 액티비티에 window secure 플래그를 해제 한다.
     * @param activity 액티비티
     */
    @JvmStatic
    fun unSetActivitySecure(activity: Activity) {
        val wm = activity.windowManager
        val win = activity.window

        val needsToReAddView = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

        win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        if (needsToReAddView && win.decorView.isAttachedToWindow) {
            wm.removeViewImmediate(win.decorView)
            wm.addView(win.decorView, win.attributes as ViewGroup.LayoutParams)
        }
    }

    /**
     * 생성되는 액티비티 모두에 window secure 플래그를 적용하도록 설정 한다.
     * @param application 애플리케이션
     */
    @JvmStatic
    fun setDisplaySecure(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activity.window.addFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    /**
     * 생성되는 액티비티 모두에 secure 플래그를 해제하도록 설정 한다
     * @param application 애플리케이션
     */
    @JvmStatic
    fun unSetDisplaySecure(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    /**
     * 애플리케이션 리소스의 식별자를 반환한다.
     * @param context 애플리케이션 컨텍스트
     * @param type 리소스 타입
     * @param name 리소스 이름
     * @return 리소스 식별자(없으면 0)
     */
    private fun getIdentifier(context: Context, type: String?, name: String?): Int {
        return context.resources.getIdentifier(name, type, context.packageName)
    }

    /**
     * 루팅 여부를 체크하며 스캔 중 예외가 발생하면 기본 결과를 반환한다
     * @param context 애플리케이션 컨텍스트
     * @param useVso VSO 스캔 여부
     * @return 루팅 체크 결과를 반환
     */
    @JvmStatic
    private fun checkRootingVsoHelper(context: Context, useVso: Boolean): String {
        if (!scanLock.tryLock()) {
            Logger2.d(logTag, ScanOption.decode(""))
            return StringCipher.decode("")
        }

        var result = ""
        try {
            var options = IntOptionsBuilder()
                .setEnabled(useVso)
                .build()

            val scannerResult = Scanner(context, options).scan()
            result = scannerResult.text ?: ScanOption.decode("")
        } catch (e: Exception) {
            result = StringCipher.decode("")
        } finally {
            if (scanLock.isHeldByCurrentThread) {
                scanLock.unlock()
            }
            Logger2.d(logTag, ScanOption.decode(""))
        }

        Logger2.d(logTag, StringCipher.decode("") + result)
        return result
    }
}
