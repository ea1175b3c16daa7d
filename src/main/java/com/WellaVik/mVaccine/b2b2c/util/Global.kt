package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context
import android.widget.Toast
import com.WellaVik.mVaccine.b2b2c.LogMessages
import com.WellaVik.mVaccine.b2b2c.banner.BannerItem

/** State that the kit's screens, services and receivers share in the process. */
object Global {
    const val MESSAGE_ID = 3001
    const val MESSAGE_ID1 = 3002
    const val REQUEST_CODE = 7001

    @JvmField var debug = false
    @JvmField var bShowAbout = 0
    @JvmField var bShowToast = true
    @JvmField var bShowWarning = true
    @JvmField var bDualEngine = false
    @JvmField var isAllowedNoti = false
    @JvmField var scanRunning = false
    @JvmField var checkRootProcess = false
    @JvmField val mainBtmBanners = ArrayList<BannerItem>()

    /** Shows the kit's message for a scan state when toasts are on. */
    @JvmStatic
    fun toastMessage(context: Context, messageId: Int) {
        if (bShowToast) {
            Toast.makeText(context, LogMessages.getMessage("") + messageId, Toast.LENGTH_SHORT).show()
        }
    }
}
