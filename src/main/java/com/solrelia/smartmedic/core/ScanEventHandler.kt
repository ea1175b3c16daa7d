/*
 * Turns numbered progress and status callbacks from the scan engine into AntiMalwareScanner state
 * changes and listener messages. Progress codes cover a count, a state string, per-item reports
 * and completion. Per-item reports can trigger an on-device scan of an installed package's APK
 * with BDOfflineAVSDK. Completion blocks until every worker is idle. A status callback starts a
 * countdown thread that ends by leaving the UI and killing the app's own process. All scanner
 * state is read through AntiMalwareScanner's static accessors, so this handler keeps only the
 * scanner reference.
 */
package com.solrelia.smartmedic.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.bitdefender.antimalware.BDOfflineAVSDK
import com.dalleria.mvaccine.crypto.SocketConnection
import com.solrelia.smartmedic.Logger2

/**
 * Type codes that are not handled are ignored by both callbacks.
 */
internal class ScanEventHandler(private val scanner: AntiMalwareScanner) : ProgressListener {
    //ProgressListener implementation
    override fun onProgress(type: Int, param: String) {
        when (type) {
            0 -> {
                // param must be a decimal integer, or toInt throws NumberFormatException, which is
                // not caught here; the listener then gets the stored count back under an empty
                // title.
                scanner.setScanCount(param.toInt())
                with(  AntiMalwareScanner.getListener(scanner)) {
                    this?.onMessage("", AntiMalwareScanner.getScanCount(scanner))
                }
            }
            1 -> {
                scanner.applyState(param)
            }

            2 -> {
                // A non-empty param is forwarded as the message body under the current status
                // text.
                if (param.isNotEmpty()) {
                    with( AntiMalwareScanner.getListener(scanner)) {
                        this?.onMessage(AntiMalwareScanner.getStatusText(scanner), param)
                    }
                } else {
                    // For an empty param, restarting off sends an empty body. Restarting on treats
                    // the status text as a package name and scans that package's APK.
                    if(AntiMalwareScanner.isRestarting(scanner)) {
                        var sourcePath: String? = null
                        try {
                            // On Android 13 or later, when the app also targets 13 or later, the
                            // ApplicationInfoFlags overload is used, otherwise the int-flags one;
                            // both yield sourceDir. An unknown package leaves sourcePath null, and
                            // then no message is sent at all.
                            sourcePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AntiMalwareScanner.getContext(scanner).applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                                val flags = PackageManager.ApplicationInfoFlags.of(0)
                                AntiMalwareScanner.getContext(scanner).packageManager
                                    .getApplicationInfo(
                                        AntiMalwareScanner.getStatusText(scanner),
                                        flags
                                    ).sourceDir
                            } else {
                                AntiMalwareScanner.getContext(scanner).packageManager
                                    .getApplicationInfo(
                                        AntiMalwareScanner.getStatusText(scanner),
                                        0
                                    ).sourceDir
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                        }


                        if (sourcePath != null) {
                            // Starting from an empty string means a disabled scan or a scan that
                            // throws both count as no detection below.
                            var virusFound: String? = ""
                            if(AntiMalwareScanner.isScanEnabled(scanner)) {
                                try {
                                    Logger2.debug(
                                        "",
                                        SocketConnection.decode("") + sourcePath)
                                    virusFound = BDOfflineAVSDK.scanFile(sourcePath)

                                    Logger2.debug(
                                        "",
                                        SocketConnection.decode("")  + virusFound)

                                } catch (e: Exception) {
                                    Logger2.error(
                                        AntiMalwareScanner.getTag(),
                                        SocketConnection.decode("") + e.message)
                                }
                            }

                            // Null or empty means no detection and sends an empty body; any other
                            // result is appended to a decoded prefix as the body.
                            if (virusFound == null || virusFound == ""){
                                with(AntiMalwareScanner.getListener(scanner)) {
                                    this?.onMessage(AntiMalwareScanner.getStatusText(scanner), "")
                                }
                            } else {
                                with(AntiMalwareScanner.getListener(scanner)) {
                                    this?.onMessage(AntiMalwareScanner.getStatusText(scanner), SocketConnection.decode("") + virusFound)
                                }
                            }
                        }
                    } else {
                        with( AntiMalwareScanner.getListener(scanner)) {
                            this?.onMessage(AntiMalwareScanner.getStatusText(scanner), "")
                        }
                    }
                }
            }

            3 -> {
                // 모든 작업이 완료될 때 까지
                while (!scanner.allWorkersIdle()) {
                    try {
                        Thread.sleep(100)
                        Logger2.debug("", SocketConnection.decode(""))
                    } catch (e: InterruptedException) {
                        Logger2.error(AntiMalwareScanner.getTag(), SocketConnection.decode("") + e.message)
                    }

                }
                // status keeps EnvironmentChecker's default log unless getPendingState equals the
                // empty literal; only then is it replaced by the native engine's last database log
                // and running cleared.
                var status = EnvironmentChecker.getDefaultLog()

                if ("" == AntiMalwareScanner.getPendingState(scanner)) {
                    status = SmartMedicJni.getInstance(AntiMalwareScanner.getContext(scanner)).lastDbLog()
                    scanner.running = false
                }
                // Status is cleared in every case before the listener receives onComplete.
                scanner.setStatus(null)

                with( AntiMalwareScanner.getListener(scanner)) {
                    this?.onComplete(status)
                }
            }
        }
    }

    override fun onStatus(type: Int, param: String) {
        if (type == 1) {
            Logger2.debug("", SocketConnection.decode("")  + param)
            // param is the countdown length; non-numeric input throws here before any thread
            // starts.
            val counter = param.toInt()

            Thread(Runnable {
                // The do-while sleeps at least once, so a counter of 0 or less still waits one
                // second; for 3 it logs 3, 2, 1 and waits three seconds in total.
                var count = counter
                do {
                    Logger2.debug("", SocketConnection.decode("")  + count)
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        Logger2.error(AntiMalwareScanner.getTag(), SocketConnection.decode("") + e.message)
                    }

                } while (--count > 0)

                // An Activity context is sent to the back and finished. Any other context launches
                // an Intent with a decoded action and category, which needs FLAG_ACTIVITY_NEW_TASK
                // because it is started from outside an Activity.
                when (val context = AntiMalwareScanner.getContext(scanner)) {
                    is Activity -> {
                        context.moveTaskToBack(true)
                        context.finish()
                    }
                    else -> {
                        val intent = Intent()
                        intent.action = SocketConnection.decode("")
                        intent.addCategory(SocketConnection.decode(""))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        AntiMalwareScanner.getContext(scanner).startActivity(intent)
                    }
                }

                // Whichever branch ran, the process then kills itself, so nothing after this point
                // runs in this process.
                Process.killProcess(Process.myPid())
            }).start()
        }
    }
}
