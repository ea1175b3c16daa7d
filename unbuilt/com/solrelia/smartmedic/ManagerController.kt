package com.solrelia.smartmedic

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.dalleria.mvaccine.crypto.CertificateParser2
import com.dalleria.mvaccine.crypto.SecondaryStringDecoder
import com.solrelia.smartmedic.core.SmartMedicJni
import java.util.Locale

class ManagerController {
    interface CkRmActivityListener {
        fun onDetected(formattedData: String, activity: Activity)
    }

    companion object {
        private val TAG = ""
        private var ckRmOps = 0
        private var ckSpRmOps = 0
        private var registeredDisplayListener: DisplayManager.DisplayListener? = null

        /**
         * Sets the option bits used for secure and presentation displays in [checkRmControl].
         *
         * @param ops option bits
         */
        @JvmStatic
        fun setCkRmOps(ops: Int) {
            ckRmOps = ops
        }

        /**
         * Sets the option bits used for the remaining displays in [checkRmControl] and by [checkSpRmControl].
         *
         * @param ops option bits
         */
        @JvmStatic
        fun setCkSpRmOps(ops: Int) {
            ckSpRmOps = ops
        }

        /**
         * Collects the packages found on the current displays.
         * Secure and presentation displays are matched against the detected package list,
         * all other displays are checked with [checkSpRmControl].
         *
         * @param ctx            Context()
         * @param saveEnable     passed on to [checkSpRmControl]; together with the option bits it decides whether matching applies
         * @param showVirtualPid check the remaining displays even when no option bits are set
         * @return found packages
         */
        @JvmStatic
        fun checkRmControl(
            ctx: Context,
            saveEnable: Boolean,
            showVirtualPid: Boolean,
        ): Set<String> {
            Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${saveEnable}${SecondaryStringDecoder.decode("")}${showVirtualPid})")

            val remoteAppList: MutableSet<String> = LinkedHashSet()

            try {
                val dm = ctx.getSystemService(CertificateParser2.decode("")) as DisplayManager
                for (display in dm.displays) {
                    Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${display.flags}")
                    Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${display}")

                    if ((display.flags and Display.FLAG_SECURE) == 0 &&
                        (display.flags and Display.FLAG_PRESENTATION) == 0
                    ) {
                        if (showVirtualPid || ckSpRmOps != 0) {
                            remoteAppList.addAll(checkSpRmControl(ctx, display, saveEnable))
                        }
                    } else {
                        var checkdata = display.toString().lowercase(Locale.getDefault())

                        // Query the display through reflection
                        var pid: String
                        try {
                            val clazz = display.javaClass
                            val method = clazz.getDeclaredMethod(SecondaryStringDecoder.decode(""))
                            pid = method.invoke(display) as String
                        } catch (e: Exception) {
                            Logger2.logError(TAG, "${CertificateParser2.decode("")}${e.message}")
                            pid = ""
                        }

                        Logger2.logInfo(TAG, "${CertificateParser2.decode("")}$pid")

                        var isvalidPid = true
                        if (saveEnable && ckRmOps and 1 != 1) {
                            isvalidPid = false
                        }

                        if (saveEnable || ckRmOps == 0) {
                            val formattedDataList = getDetectedPkgInfo(ctx)
                            if (formattedDataList.isNotEmpty()) {
                                // The last checked non-empty entry decides, a match ends the search
                                for (targetPid in formattedDataList) {
                                    if (targetPid == "") {
                                        continue
                                    }
                                    if (checkdata.contains(targetPid.lowercase(Locale.getDefault())) ||
                                        pid.lowercase(Locale.getDefault()) == targetPid.lowercase(Locale.getDefault())
                                    ) {
                                        isvalidPid = true
                                        break
                                    }
                                    isvalidPid = false
                                }
                            }
                        }

                        if (isvalidPid) {
                            remoteAppList.add(pid)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.logError(TAG, "${CertificateParser2.decode("")}${e.message}")
            }

            return remoteAppList
        }

        /**
         * Same as [checkRmControl] with saveEnable set and showVirtualPid unset.
         *
         * @param ctx Context()
         * @return found packages
         */
        fun checkRmControl(ctx: Context): Set<String> {
            return checkRmControl(ctx, true, false)
        }

        /**
         * Same as [checkSpRmControl] with showVirtualPid set.
         *
         * @param ctx           Context()
         * @param targetDisplay Display object to check
         * @return found packages
         */
        @JvmStatic
        fun checkSpRmControl(ctx: Context, targetDisplay: Display): Set<String> {
            return checkSpRmControl(ctx, targetDisplay, true)
        }

        /**
         * Matches a non-default display against the special package list by flags and name.
         *
         * @param ctx            Context()
         * @param targetDisplay  Display object to check
         * @param showVirtualPid also require the matched package to be installed
         * @return found packages
         */
        @JvmStatic
        fun checkSpRmControl(
            ctx: Context,
            targetDisplay: Display,
            showVirtualPid: Boolean,
        ): Set<String> {
            Logger2.logInfo(
                TAG,
                "${SecondaryStringDecoder.decode("")}${showVirtualPid})",
            )

            val remoteAppList: MutableSet<String> = HashSet()
            try {
                var isvalidPid: Boolean

                // Exclude the default display.
                if (targetDisplay.displayId != 0) {
                    val myWorks = getSpecialPkgInfo(ctx)
                    if (myWorks.isNotEmpty()) {
                        for (works in myWorks) {
                            // [0]: package, [1]: display flags, [2]: display name
                            isvalidPid = true
                            if (showVirtualPid && ckSpRmOps and 1 != 1) {
                                isvalidPid = false
                            } else if (targetDisplay.flags != works[1].toInt() || !targetDisplay.name.equals(
                                    works[2], ignoreCase = true
                                )
                            ) {
                                isvalidPid = false
                            }

                            if (showVirtualPid || ckSpRmOps and 2 == 2) {
                                isvalidPid = false
                                if (targetDisplay.flags == works[1].toInt() && targetDisplay.name.equals(works[2], ignoreCase = true)) {
                                    if (isInstalledPackage(ctx, works[0].lowercase(Locale.getDefault()))) {
                                        isvalidPid = true
                                    }
                                }
                            }
                            if (isvalidPid) {
                                remoteAppList.add(works[0])
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.logError(TAG, "${CertificateParser2.decode("")}${e.message}")
            }

            return remoteAppList
        }

        /**
         * Methods for checking whether a particular application is installed
         *
         * @param appPkginfo Package name of the application which needs to be checked
         * @return returned whether or not the application is installed
         */
        fun isInstalledPackage(ctx: Context, appPkginfo: String): Boolean {
            var pkgcheck = false

            for (pack in ctx.packageManager.getInstalledPackages(0)) {
                Logger2.logInfo(
                    TAG,
                    "$appPkginfo${SecondaryStringDecoder.decode("")}${pack.packageName}",
                )
                if (appPkginfo == pack.packageName) {
                    pkgcheck = true
                    break
                }
            }

            return pkgcheck
        }

        fun getDetectedPkgInfo(ctx: Context): Array<String> {
            Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${SmartMedicJni.loaded}")

            return if (SmartMedicJni.loaded) {
                val data = SmartMedicJni.getInstance(ctx.applicationContext).isCacheEnabled()
                Logger2.logInfo(TAG, "${SecondaryStringDecoder.decode("")}$data")
                val grpPkgs = data.split(CertificateParser2.decode("").toRegex())
                grpPkgs.toTypedArray()
            } else {
                arrayOf()
            }
        }

        /**
         * Reads the special display package list from the native library.
         *
         * @return entries split into their fields
         */
        fun getSpecialPkgInfo(ctx: Context): Array<Array<String>> {
            Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${SmartMedicJni.loaded}")

            return if (SmartMedicJni.loaded) {
                val data = SmartMedicJni.getInstance(ctx.applicationContext).isStopped()
                Logger2.logInfo(TAG, "${SecondaryStringDecoder.decode("")}$data")
                val temp: MutableList<Array<String>> = ArrayList()
                val grpPkgs = data?.split(CertificateParser2.decode("").toRegex())?.toTypedArray()
                if (grpPkgs != null) {
                    for (s in grpPkgs) {
                        temp.add(s.split(CertificateParser2.decode("").toRegex()).toTypedArray())
                    }
                }
                temp.toTypedArray()
            } else {
                arrayOf()
            }
        }

        /**
         * Returns the entries reported by the native library.
         *
         * @param ctx Context()
         * @return
         */
        @JvmStatic
        fun checkRmInternal(ctx: Context): Set<String> {
            val rmList: MutableSet<String> = LinkedHashSet()

            if (SmartMedicJni.loaded) {
                val data = SmartMedicJni.getInstance(ctx).refresh()
                if (data.isNotEmpty()) {
                    for (targetPid in data.split(CertificateParser2.decode("").toRegex())) {
                        rmList.add(targetPid)
                    }
                }
            }

            return rmList
        }

        /**
         * Passes both values to the native library and returns its answer.
         *
         * @param ctx        Context()
         * @param title      first value
         * @param importance second value
         * @return
         */
        fun checkRmAllPkg(
            ctx: Context,
            title: String,
            importance: String,
        ): String {
            Logger2.logInfo(TAG, "${CertificateParser2.decode("")}${SmartMedicJni.loaded}")

            return if (SmartMedicJni.loaded) {
                SmartMedicJni.getInstance(ctx.applicationContext).lookupValue(title, importance)
            } else {
                ""
            }
        }

        /**
         * Returns the detected packages named in the description of a display of the requested category.
         *
         * @param ctx Context()
         * @return
         */
        fun checkMir(ctx: Context): Set<String> {
            val activeDisplayPkgInfoList: MutableSet<String> = LinkedHashSet()

            val manager = ctx.getSystemService(CertificateParser2.decode("")) as DisplayManager

            val presentationDisplays = manager.getDisplays(CertificateParser2.decode(""))

            if (presentationDisplays.isNotEmpty()) {
                for (display in presentationDisplays) {
                    Logger2.logInfo(TAG, "${SecondaryStringDecoder.decode("")}$display")
                    val infoData = display.toString()
                    val pkgData = infoData.lowercase(Locale.getDefault())
                    val grpPkgs = getDetectedPkgInfo(ctx)
                    if (grpPkgs.isNotEmpty()) {
                        for (pkg in grpPkgs) {
                            if (pkg != "") {
                                if (pkgData.contains(pkg.lowercase(Locale.getDefault()))) {
                                    activeDisplayPkgInfoList.add(pkg)
                                }
                            }
                        }
                    }
                }
            }

            return activeDisplayPkgInfoList
        }

        /**
         * Registers or unregisters a display listener that reports when [checkRmControl] finds packages.
         *
         * @param ctx      Context()
         * @param isAdd    register the listener if it is not registered yet, otherwise unregister
         * @param callback receives 200 when packages are found
         */
        fun monRmControl(ctx: Context, isAdd: Boolean, callback: RmDetectionCallback) {
            val displayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
                override fun onDisplayAdded(displayId: Int) {
                    // 0 : Primary Display
                    if (displayId > 0) {
                        if (!checkRmControl(ctx).isEmpty()) {
                            callback.onDetected(200)
                        }
                    }
                }

                override fun onDisplayChanged(displayId: Int) {
                }

                override fun onDisplayRemoved(displayId: Int) {
                    // 0 : Primary Display
                    if (displayId > 0) {
                        if (!checkRmControl(ctx).isEmpty()) {
                            callback.onDetected(200)
                        }
                    }
                }
            }

            try {
                val dm = ctx.getSystemService(SecondaryStringDecoder.decode("")) as DisplayManager

                if (isAdd && registeredDisplayListener == null) {
                    registeredDisplayListener = displayListener
                    dm.registerDisplayListener(displayListener, null)
                } else {
                    // The listener registered earlier, not this call's new one
                    registeredDisplayListener?.let { dm.unregisterDisplayListener(it) }
                    registeredDisplayListener = null
                }
            } catch (e: Exception) {
                Logger2.logError(TAG, "${CertificateParser2.decode("")}${e.message}")
            }
        }
    }
}
