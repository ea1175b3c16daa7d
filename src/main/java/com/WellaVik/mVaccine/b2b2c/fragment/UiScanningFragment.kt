/*
 * Runs a device scan on a background thread and turns the messages it reports into screen changes.
 * onCreateView builds the views, prepares reusable Runnables with makeDialog, creates a
 * ScanManager bound to mHandler and starts scanNow on a new thread. The scan manager posts
 * Messages to mHandler, and handleMessage routes each one to a status text update, an app icon
 * change, a progress dialog, a warning dialog or a fragment switch on UiScanActivity. Dialog
 * buttons from buttonListener report a rooting result back to the ScanManager, launch other
 * screens through ActivityLauncher, or stop or resume the scan. The shared fields pd, dialog,
 * malwareDialog, detailMsg and progress carry state between message handling, the Runnables and
 * the button listeners.
 */
package com.WellaVik.mVaccine.b2b2c.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.config.ScanConfig2
import com.WellaVik.mVaccine.scan.ScanManager
import com.WellaVik.mVaccine.util.AppUtil
import com.WellaVik.mVaccine.util.DBManager
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.EnvironmentChecker

import java.lang.ref.WeakReference

/**
 * Every UI change here happens on the main thread, either in handleMessage or in a Runnable passed
 * to runOnUiThread.
 */
class UiScanningFragment : Fragment() {

    private var tvStatus: TextView? = null
    private var ivCircle: ImageView? = null
    private var ivApp: ImageView? = null
    /**
     * Single progress dialog reference; the PD_SHOW and BACK_STYLE Runnables replace it, PD_HIDE
     * dismisses it, and Bundle messages set its progress, so it must be created before those
     * messages can have any effect.
     */
    private var pd: ProgressDialog? = null
    /**
     * Null until onCreateView creates it, so every utility?. call made before then does nothing.
     */
    private var utility: ScanManager? = null
    /**
     * Shared by the warning, rooting and exit dialogs; each new dialog overwrites the reference,
     * so a button listener's dismiss acts on the most recently built one.
     */
    private var dialog: AlertDialog? = null
    /**
     * Back confirmation dialog; while it is showing, progress messages also call printStatus on
     * the scan manager.
     */
    private var malwareDialog: AlertDialog? = null
    private var remoteDedectDialog: AlertDialog? = null
    /**
     * Detail text from the last warning-type message (93 to 98 and 200); the button listeners pass
     * it on to the screen they launch.
     */
    private var detailMsg: String? = null
    /**
     * Last progress value from a what=0 message; forwarded as the first element of the int array
     * given to setFragment.
     */
    private var progress = 0
    private var run: Runnable? = null
    private var aMobileLicenseRun: Runnable? = null
    private var BaseRun: Runnable? = null
    private var aMobileUpdateRun: Runnable? = null
    private var backRun: Runnable? = null
    private var circleAnimStopRun: Runnable? = null
    private var circleAnimStartRun: Runnable? = null
    private var errorRun: Runnable? = null
    private var nRun: Runnable? = null
    private var warningUploadRun: Runnable? = null
    private var rootingYesRun: Runnable? = null
    private var rootingYesNoRun: Runnable? = null
    private var rootingExitRun: Runnable? = null
    private var remoteDedectRun: Runnable? = null
    /**
     * These ids choose branches in makeDialog and buttonListener; in this file they are only
     * passed to those two methods, not used as msg.what values.
     */
    private val HANDLER_ID_DIALOG_WARNING = 939498
    private val HANDLER_ID_INIT_DIALOG = 93
    private val HANDLER_ID_DIALOG_ROOTING_YES = 95
    private val HANDLER_ID_ROOTING_YESNO_YES = 961
    private val HANDLER_ID_ROOTING_YESNO_NO = 962
    private val HANDLER_ID_ROOTING_EXIT = 963
    private val HANDLER_ID_PD_SHOW = 800
    private val HANDLER_ID_PD_HIDE = 801
    private val HANDLER_ID_BACK_STYLE = 802
    private val HANDLER_ID_SET_APP_ICON = 803
    private val HANDLER_ID_BACK = 804
    private val HANDLER_ID_BACK_YES = 8041
    private val HANDLER_ID_BACK_NO = 8042
    private val HANDLER_ID_REMOTE_DEDECT = 805
    private val HANDLER_ID_APP_CIRCLE = 9001
    private val HANDLER_ID_APP_CIRCLE_START = 9002
    /**
     * Bound to the main Looper, so handleMessage runs on the UI thread even though scanNow posts
     * from a background thread.
     */
    private val mHandler = ScanHandler(this, Looper.getMainLooper())

    // Handles progress and result messages posted by the scan manager.
    private fun handleMessage(msg: Message) {
        // A detached fragment has no activity; messages that arrive after detaching are dropped
        // here.
        if (activity == null) return
        // A null obj means msg.what carries a control code; any other obj is cast to a Bundle of
        // progress dialog data.
        when (msg.obj) {

            null -> {
                when (msg.what) {

                    // Progress tick: reads counters from msg.data using keys built by
                    // CheckRemoteOption.decode and FileScanOption.decode.
                    0 -> {
                        val itemCount = msg.data.getInt(CheckRemoteOption.decode(""))
                        val pname = msg.data.getString(FileScanOption.decode(""))
                        msg.data.getInt(CheckRemoteOption.decode(""))
                        progress = msg.data.getInt(FileScanOption.decode(""))
                        msg.data.getInt(CheckRemoteOption.decode(""))
                        msg.data.getInt(FileScanOption.decode(""))
                        // The status line shows the item count, not the progress value.
                        this.tvStatus?.text = itemCount.toString()
                        // Only every tenth progress value that also has a package name updates the
                        // icon, for example 10 and 20 do but 15 does not. Because this handler
                        // already runs on the main thread, runOnUiThread executes the Runnable at
                        // once.
                        if (progress % 10 == 0 && pname != null)
                            (activity as UiScanActivity).runOnUiThread(this.makeDialog(HANDLER_ID_SET_APP_ICON, pname))
                        // Keeps status output going while the user is deciding on the back
                        // confirmation.
                        if (malwareDialog?.isShowing == true)
                            utility?.printStatus()
                    }

                    // Opens screen 1401 with no arguments and closes this activity.
                    101 -> {
                        ActivityLauncher.launch(activity, 1401, arrayOf<String?>())
                        activity.finish()
                        return
                    }
                    // Re-enables the activity's back button if it exists.
                    3 -> {
                        val backBtn = (activity as UiScanActivity).mvBackIv
                        if (backBtn != null) {
                            backBtn.isEnabled = true
                            return
                        } else return
                    }

                    // Shows toast 5, then switches to fragment 9003 with the current progress.
                    5 -> {
                        Global.toastMessage(activity.applicationContext, 5)
                        (activity as UiScanActivity).runOnUiThread(activityTask(9003, 0, intArrayOf(progress, 0, 0)))
                        return
                    }

                    // Shows the toast only when showUpdate is set; otherwise nothing else happens
                    // for this message.
                    9 -> {
                        if ((activity as UiScanActivity).showUpdate) {
                            Global.toastMessage(activity.applicationContext, 9)
                            return
                        }
                    }

                    // Runs the update dialog Runnable only when showUpdate is set, then always the
                    // hide Runnable; both run immediately and in this order, since this code is
                    // already on the main thread.
                    10 -> {
                        if ((activity as UiScanActivity).showUpdate)
                            (activity as UiScanActivity).runOnUiThread(this.aMobileUpdateRun)
                        (activity as UiScanActivity).runOnUiThread(this.BaseRun)
                        return
                    }

                    // Dismisses whichever progress dialog pd currently holds.
                    11 -> {
                        (activity as UiScanActivity).runOnUiThread(this.BaseRun)
                        return
                    }

                    // Shows the spinner progress dialog only when showLicense is set.
                    12 -> {
                        if ((activity as UiScanActivity).showLicense) {
                            (activity as UiScanActivity).runOnUiThread(this.aMobileLicenseRun)
                            return
                        }
                    }

                    // Toast only when showUpdate is set.
                    13 -> {
                        if ((activity as UiScanActivity).showUpdate) {
                            Global.toastMessage(activity.applicationContext, 13)
                            return
                        }
                    }

                    // Toast without any flag check.
                    14 -> {
                        Global.toastMessage(activity.applicationContext, 14)
                        return
                    }

                    // Toast only when showRooting is set.
                    15 -> {
                        if ((activity as UiScanActivity).showRooting) {
                            Global.toastMessage(activity.applicationContext, 15)
                            return
                        }
                    }

                    // Scan finished: the list checked depends on scanPhishing.
                    97 -> {
                        val list = if ((activity as UiScanActivity).scanPhishing) {
                            DBManager.getInstance(activity.applicationContext).getVList()
                        } else {
                            DBManager.getInstance(activity.applicationContext).getMalwareList()
                        }

                        // A non-empty list goes to the scan result listener and fragment 9002; an
                        // empty list goes to fragment 9003 with the progress value.
                        if (list.size > 0) { // something was found
                            UiScanActivity.scanResultListener?.onScanComplete(list)
                            (activity as UiScanActivity).runOnUiThread(activityTask(9002, 0, null))
                        } else { // nothing was found
                            (activity as UiScanActivity).runOnUiThread(activityTask(9003, 0, intArrayOf(progress, 0, 0)))
                        }
                        return
                    }

                    // Error dialog: the resource text gets the callback's message, reason and code
                    // appended, for example text "X" and callback fields m, r, c give "X(m.r.c)".
                    92 -> {
                        var info: String

                        info = getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")))
                        val e = SmartMedic.instance.getCallback()
                        if (e != null) {
                            info = info + "(" + e.message + "." + e.getReason() + "." + e.getCode() + ")"
                        }
                        // The exit dialog's button clears the environment checker state before
                        // closing.
                        this.errorRun = this.makeDialog(HANDLER_ID_ROOTING_EXIT, info)
                        (activity as UiScanActivity).runOnUiThread(this.errorRun)
                        return
                    }

                    // Warning detail is split in two; if there are exactly two non-empty parts,
                    // both are appended with separators. Otherwise only the first part is
                    // appended, so ["a", "b"] adds both, while ["a", ""] or a three-part split
                    // adds only "a".
                    93 -> {
                        this.detailMsg = msg.data.getString(CheckRemoteOption.decode(""))
                        var msgs = getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")))
                        val tmpDetail = this.detailMsg

                        if (tmpDetail != null) {
                            if (!tmpDetail.isEmpty()) {
                                val detailLines = tmpDetail.split(CheckRemoteOption.decode(""))

                                msgs = if ((detailLines.size == 2) && !detailLines[0].isEmpty() && !detailLines[1].isEmpty())
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("") + detailLines[1]
                                else
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("")
                            }
                        }
                        // The warning button reports rooting result 2 and closes the app.
                        this.nRun = this.makeDialog(HANDLER_ID_DIALOG_WARNING, msgs)
                        (activity as UiScanActivity).runOnUiThread(this.nRun)
                        return
                    }

                    // Same detail handling as 93, but for the upload warning, with the resource
                    // name and type keys in swapped order.
                    94 -> {
                        this.detailMsg = msg.data.getString(FileScanOption.decode(""))
                        var msgs = activity.applicationContext.getString(AppUtil.getResourceId(activity.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode("")))
                        if (this.detailMsg != null) {
                            if (!this.detailMsg!!.isEmpty()) {
                                val detailLines = this.detailMsg!!.split(CheckRemoteOption.decode(""))
                                if (detailLines.size == 2 && !detailLines[0].isEmpty() && !detailLines[1].isEmpty())
                                    msgs = msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("") + detailLines[1]
                                else
                                    msgs = msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("")
                            }
                        }

                        this.warningUploadRun = this.makeDialog(HANDLER_ID_DIALOG_WARNING, msgs)
                        (activity as UiScanActivity).runOnUiThread(this.warningUploadRun)
                        return
                    }

                    // Builds the rooting-yes dialog every time but shows it only when rootingYes
                    // is set; otherwise the message ends here.
                    95 -> {
                        this.detailMsg = msg.data.getString(CheckRemoteOption.decode(""))
                        var msgs = getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")))
                        this.detailMsg?.let {
                            if (!it.isEmpty()) {
                                val detailLines = it.split(CheckRemoteOption.decode(""))
                                msgs += if ((detailLines.size == 2) && detailLines[0].isNotEmpty()
                                        && detailLines[1].isNotEmpty())
                                    FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("") + detailLines[1]
                                else
                                    FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("")
                            }
                        }

                        this.rootingYesRun = this.makeDialog(HANDLER_ID_DIALOG_ROOTING_YES, msgs)
                        if ((activity as UiScanActivity).rootingYes) {
                            (activity as UiScanActivity).runOnUiThread(this.rootingYesRun)
                            return
                        }
                    }

                    // Yes/no rooting dialog, shown only when rootingYesOrNo is set.
                    96 -> {
                        this.detailMsg = msg.data.getString(CheckRemoteOption.decode(""))
                        var msgs = getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")))
                        if (this.detailMsg != null) {
                            if (!this.detailMsg!!.isEmpty()) {
                                val detailLines = this.detailMsg!!.split(CheckRemoteOption.decode(""))
                                msgs = if ((detailLines.size == 2) && !detailLines[0].isEmpty() && !detailLines[1].isEmpty())
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("") + detailLines[1]
                                else
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("")
                            }
                        }

                        this.rootingYesNoRun = this.makeDialog(HANDLER_ID_ROOTING_YESNO_YES, msgs)
                        if ((activity as UiScanActivity).rootingYesOrNo) {
                            (activity as UiScanActivity).runOnUiThread(this.rootingYesNoRun)
                        }
                        return
                    }

                    // Rooting exit warning, shown only when rootingExitApp is set.
                    98 -> {
                        this.detailMsg = msg.data.getString(FileScanOption.decode(""))
                        var msgs = activity.applicationContext.getString(AppUtil.getResourceId(activity.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode("")))
                        if (this.detailMsg != null) {
                            if (!this.detailMsg!!.isEmpty()) {
                                val detailLines = this.detailMsg!!.split(CheckRemoteOption.decode(""))
                                msgs = if ((detailLines.size == 2) && !detailLines[0].isEmpty() && !detailLines[1].isEmpty())
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("") + detailLines[1]
                                else
                                    msgs + FileScanOption.decode("") + detailLines[0] + CheckRemoteOption.decode("")
                            }
                        }

                        this.rootingExitRun = this.makeDialog(HANDLER_ID_DIALOG_WARNING, msgs)
                        if ((activity as UiScanActivity).rootingExitApp) {
                            (activity as UiScanActivity).runOnUiThread(this.rootingExitRun)
                        }
                        return
                    }

                    // Remote detection: the detail is appended whole after one separator, without
                    // splitting.
                    200 -> {
                        this.detailMsg = msg.data.getString(CheckRemoteOption.decode(""))
                        var msgs = getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")))
                        if (this.detailMsg != null) {
                            if (!this.detailMsg!!.isEmpty()) {
                                msgs = msgs + CheckRemoteOption.decode("") + this.detailMsg
                            }
                        }
                        this.remoteDedectRun = this.makeDialog(HANDLER_ID_REMOTE_DEDECT, msgs)
                        // Shown only when checkRemoteDetect is set.
                        if ((activity as UiScanActivity).checkRemoteDetect) {
                            (activity as UiScanActivity).runOnUiThread(this.remoteDedectRun)
                        }
                    }
                }
            }

            else -> {
                // Any non-null obj is cast to a Bundle; an object of another type would throw
                // ClassCastException here.
                val bData = msg.obj as Bundle
                // Only bundles that carry this key update the dialog; it is shown if hidden and
                // its progress is set to the read value, unless the activity is finishing or pd
                // has not been created.
                if (bData.containsKey(FileScanOption.decode(""))) {
                    val max = bData.getInt(CheckRemoteOption.decode(""))
                    val d = pd
                    if (d != null) {
                        if (!(activity as UiScanActivity).isFinishing) {
                            if (!d.isShowing) d.show()
                            d.progress = max
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards each message to the fragment it was given, as long as the WeakReference still
     * yields that fragment.
     */
    inner class ScanHandler(fragment: UiScanningFragment, looper: Looper) : Handler(looper) {
        private val mUiScanning: WeakReference<UiScanningFragment>

        init {
            mUiScanning = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            mUiScanning.get()?.handleMessage(msg)
        }
    }

    /**
     * Views and layout are found by resource name at runtime through AppUtil.getResourceId, using
     * the container's context or, without a container, the application context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(AppUtil.getResourceId(container?.context ?: activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode("")), container, false)
        this.ivCircle = rootView.findViewById(AppUtil.getResourceId(container?.context ?: activity.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode(""))) as ImageView?
        this.ivCircle?.animation = startCircleAnim()
        this.ivApp = rootView.findViewById(AppUtil.getResourceId(container?.context ?: activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode(""))) as ImageView?
        (rootView.findViewById(AppUtil.getResourceId(container?.context ?: activity.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode(""))) as TextView?)?.text =
                UiScanActivity.getStringfromHtmlById(container?.context ?: activity.applicationContext, CheckRemoteOption.decode(""))
        this.tvStatus = rootView.findViewById(AppUtil.getResourceId(container?.context ?: activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode(""))) as TextView?
        this.tvStatus?.text = CheckRemoteOption.decode("")
        // These Runnables have no message text, so they are built once here and reused; the
        // dialogs that carry text are built per message in handleMessage.
        this.aMobileLicenseRun = this.makeDialog(HANDLER_ID_PD_SHOW, "")
        this.BaseRun = this.makeDialog(HANDLER_ID_PD_HIDE, "")
        this.aMobileUpdateRun = this.makeDialog(HANDLER_ID_BACK_STYLE, "")
        this.backRun = this.makeDialog(HANDLER_ID_BACK, "")
        this.circleAnimStopRun = this.makeDialog(HANDLER_ID_APP_CIRCLE, "")
        this.circleAnimStartRun = this.makeDialog(HANDLER_ID_APP_CIRCLE_START, "")
        (activity as UiScanActivity).mvBackIv?.setOnClickListener {
            utility?.printStatus()
            (activity as UiScanActivity).runOnUiThread(this.backRun)
        }

        // Uses the activity's scan options, or a default ScanConfig2 when none are set.
        utility = ScanManager(activity.applicationContext,
                (activity as UiScanActivity).mVaccineScanOption ?: ScanConfig2(),
                mHandler)

        // The scan runs off the main thread; its results come back only through mHandler.
        Thread(Runnable {
            utility?.scanNow()
        }).start()
        return rootView
    }

    /** The scan started with this view ends with it; a new view starts its own. */
    override fun onDestroyView() {
        // Stops this view's scan before the view is torn down.
        utility?.stopScan()
        super.onDestroyView()
    }

    /**
     * Turns around the view's center; CycleInterpolator(1f) maps time t to sin(2πt), so over 3000
     * ms the angle goes 0 to 360 (at 750 ms), back to 0, to -360 (at 2250 ms) and back to 0, then
     * repeats.
     */
    private fun startCircleAnim(): Animation {
        val anim = RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
        anim.duration = 3000
        anim.repeatCount = Animation.INFINITE
        anim.interpolator = CycleInterpolator(1f)
        return anim
    }

    /**
     * Builds a dialog the user cannot cancel, so it closes only through a button; the title is
     * looked up by the resource name in title, and each button is added only when its listener is
     * non-null.
     */
    private fun createDialog(activity2: Activity,
                             title: String,
                             msg: String?, listener: DialogInterface.OnClickListener?,
                             listener2: DialogInterface.OnClickListener?): AlertDialog {

        val builder = AlertDialog.Builder(activity2)
        builder.setTitle(activity2.applicationContext.getString(AppUtil.getResourceId(activity2.applicationContext, FileScanOption.decode(""), title))).setMessage(msg).setCancelable(false)
        if (listener != null) {
            builder.setPositiveButton(getString(AppUtil.getResourceId(activity2.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode(""))), listener)
        }
        if (listener2 != null) {
            builder.setNegativeButton(getString(AppUtil.getResourceId(activity2.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode(""))), listener2)
        }
        return builder.create()
    }

    /**
     * Returns a Runnable that does nothing until it is run, on the UI thread; handlerMsgId picks
     * the action, and dialogMsg is the dialog text, or a package name for SET_APP_ICON.
     */
    private fun makeDialog(handlerMsgId: Int, dialogMsg: String): Runnable {
        return Runnable {
            when (handlerMsgId) {
                // Creates a new spinner dialog and replaces pd; a later PD_HIDE dismisses only
                // this newest one.
                HANDLER_ID_PD_SHOW -> {
                    pd = ProgressDialog(activity as UiScanActivity).apply {
                        setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    }

                    pd?.setMessage(getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode(""))))
                    // Skips showing a dialog on an activity that is already finishing.
                    if ((activity as UiScanActivity).isFinishing) return@Runnable
                    pd?.show() ?: return@Runnable
                }

                HANDLER_ID_PD_HIDE -> {
                    if ((activity as UiScanActivity).isFinishing) return@Runnable
                    pd?.dismiss() ?: return@Runnable
                }

                // Horizontal, non-cancelable progress dialog; its bar is filled by the Bundle
                // messages handled in handleMessage.
                HANDLER_ID_BACK_STYLE -> {
                    pd = ProgressDialog(activity as UiScanActivity).apply {
                        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    }

                    pd?.setCancelable(false)
                    pd?.setMessage(getString(AppUtil.getResourceId(activity.applicationContext, CheckRemoteOption.decode(""), FileScanOption.decode(""))))
                    if ((activity as UiScanActivity).isFinishing) return@Runnable
                    pd?.show() ?: return@Runnable
                }

                // Warning dialog with only a positive button.
                HANDLER_ID_DIALOG_WARNING -> {
                    dialog = createDialog(activity, CheckRemoteOption.decode(""), dialogMsg,
                            buttonListener(HANDLER_ID_DIALOG_WARNING), null)

                    if (activity.isFinishing) return@Runnable
                    dialog?.show() ?: return@Runnable
                }

                // Rooting notice with only a positive button.
                HANDLER_ID_DIALOG_ROOTING_YES -> {
                    dialog = createDialog(activity, CheckRemoteOption.decode(""), dialogMsg,
                            buttonListener(HANDLER_ID_DIALOG_ROOTING_YES), null)

                    if (activity.isFinishing) return@Runnable
                    dialog?.show() ?: return@Runnable
                }

                // Yes/no dialog: the positive and negative buttons map to separate listener
                // branches.
                HANDLER_ID_ROOTING_YESNO_YES -> {
                    dialog = createDialog(activity, CheckRemoteOption.decode(""), dialogMsg,
                            buttonListener(HANDLER_ID_ROOTING_YESNO_YES),
                            buttonListener(HANDLER_ID_ROOTING_YESNO_NO))

                    if (activity.isFinishing) return@Runnable
                    dialog?.show() ?: return@Runnable
                }

                // Exit dialog built from the error message of code 92.
                HANDLER_ID_ROOTING_EXIT -> {
                    dialog = createDialog(activity, CheckRemoteOption.decode(""), dialogMsg,
                            buttonListener(HANDLER_ID_ROOTING_EXIT), null)

                    if (activity.isFinishing) return@Runnable
                    dialog?.show() ?: return@Runnable
                }

                // dialogMsg is a package name here; if the lookup fails, for example when the
                // package is gone, the exception is logged and the previous icon stays.
                HANDLER_ID_SET_APP_ICON -> {
                    try {
                        val info = activity.applicationContext.packageManager.getPackageInfo(dialogMsg, 0)
                        var app = info.applicationInfo
                        if (app != null) {
                            ivApp?.setImageDrawable(app.loadIcon(activity.applicationContext.packageManager))
                        }
                    } catch (e: Exception) {
                        Logger2.error(TAG, FileScanOption.decode("") + e.message)
                    }
                }

                // Back confirmation; it uses its own field so that it does not replace a warning
                // held in dialog.
                HANDLER_ID_BACK -> {
                    val msgs = getString(AppUtil.getResourceId(activity.applicationContext, FileScanOption.decode(""), CheckRemoteOption.decode("")))

                    malwareDialog = createDialog(activity, CheckRemoteOption.decode(""), msgs,
                            buttonListener(HANDLER_ID_BACK_YES), buttonListener(HANDLER_ID_BACK_NO))

                    if (activity.isFinishing) return@Runnable
                    malwareDialog?.show()
                }

                // Stops the circle rotation.
                HANDLER_ID_APP_CIRCLE -> {
                    ivCircle?.clearAnimation() ?: return@Runnable
                }

                // Restarts the rotation with a fresh animation.
                HANDLER_ID_APP_CIRCLE_START -> {
                    ivCircle?.animation = startCircleAnim()
                }

                // Remote detection dialog with one button; it is kept apart from dialog.
                HANDLER_ID_REMOTE_DEDECT -> {
                    remoteDedectDialog = createDialog(activity, CheckRemoteOption.decode(""), dialogMsg,
                            buttonListener(HANDLER_ID_REMOTE_DEDECT),
                            null)

                    if (activity.isFinishing) return@Runnable
                    remoteDedectDialog?.show() ?: return@Runnable
                }
            }
        }
    }

    /**
     * Each id maps a button press to its outcome: setRootingResult gets 2 on the paths that close,
     * 1 on the paths that continue, and the next screen is launched with detailMsg.
     */
    private fun buttonListener(id: Int): DialogInterface.OnClickListener {
        return object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                when (id) {
                    // Reports result 2, opens screen 1200 with the detail and ends the whole app.
                    HANDLER_ID_DIALOG_WARNING -> {
                        dialog?.dismiss()
                        utility?.setRootingResult(2)
                        val currentActivity = activity ?: return
                        ActivityLauncher.launch(currentActivity, 1200, arrayOf(detailMsg))
                        AppUtil.finishApp(currentActivity)
                    }
                    // Reports result 1 and opens screen 1220; this activity stays open.
                    HANDLER_ID_DIALOG_ROOTING_YES -> {
                        dialog?.dismiss()
                        utility?.setRootingResult(1)
                        val currentActivity = activity ?: return
                        ActivityLauncher.launch(currentActivity, 1220, arrayOf(detailMsg))
                    }
                    // The negative button reports 1 and opens 1210 without finishing.
                    HANDLER_ID_ROOTING_YESNO_NO -> {
                        dialog?.dismiss()
                        utility?.setRootingResult(1)
                        val currentActivity = activity ?: return
                        ActivityLauncher.launch(currentActivity, 1210, arrayOf(detailMsg))
                    }
                    // The positive button reports 2, opens 1210 and finishes this activity.
                    HANDLER_ID_ROOTING_YESNO_YES -> {
                        dialog?.dismiss()
                        utility?.setRootingResult(2)
                        val currentActivity = activity ?: return
                        ActivityLauncher.launch(currentActivity, 1210, arrayOf(detailMsg))
                        currentActivity.finish()
                    }
                    // Clears the environment checker state and reports 2, then closes based on the
                    // first flag that is set, checked in the order rootingExitApp, rootingYesOrNo,
                    // rootingYes; screen 1240 is launched in every case.
                    HANDLER_ID_ROOTING_EXIT -> {
                        val currentActivity = activity
                        val checker = EnvironmentChecker
                        checker.clearState(activity.applicationContext)
                        dialog?.dismiss()
                        utility?.setRootingResult(2)
                        if ((currentActivity as UiScanActivity).rootingExitApp) {
                            AppUtil.finishApp(currentActivity)
                        } else if (currentActivity.rootingYesOrNo) {
                            currentActivity.finish()
                        } else if (currentActivity.rootingYes) {
                            currentActivity.finish()
                        }
                        ActivityLauncher.launch(currentActivity, 1240, arrayOf<String?>())
                    }
                    // Confirms leaving: the scan stops, then fragment 9002 opens if anything was
                    // found, or 9004 with scroll value 3 and the progress if nothing was.
                    HANDLER_ID_BACK_YES -> {
                        malwareDialog?.dismiss()
                        utility?.stopScan()
                        val currentActivity = activity ?: return
                        val scanActivity = currentActivity as UiScanActivity
                        val size = if (scanActivity.scanPhishing) {
                            DBManager.getInstance(scanActivity.applicationContext).getVList().size
                        } else {
                            DBManager.getInstance(scanActivity.applicationContext).getMalwareList().size
                        }
                        if (size > 0) {
                            (activity as UiScanActivity).runOnUiThread(activityTask(9002, 0, null))
                        } else {
                            (activity as UiScanActivity).runOnUiThread(activityTask(9004, 3, intArrayOf(progress, 0, 0)))
                        }
                    }
                    // Declines leaving: the dialog closes and resumeMonitor runs on a new thread,
                    // away from the UI thread.
                    HANDLER_ID_BACK_NO -> {
                        malwareDialog?.dismiss()
                        Thread(Runnable {
                            utility?.resumeMonitor()
                        }).start()
                    }
                    // Opens screen 1250 with the detail and finishes this activity.
                    HANDLER_ID_REMOTE_DEDECT -> {
                        remoteDedectDialog?.dismiss()
                        val currentActivity = activity ?: return
                        ActivityLauncher.launch(currentActivity, 1250, arrayOf(detailMsg))
                        currentActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Defers a setFragment call so that it can go through runOnUiThread; what selects the fragment
     * (9002, 9003 or 9004 in this file).
     */
    private fun activityTask(what: Int, updateScrollY: Int, arr: IntArray?): Runnable {
        return Runnable {
            (activity as UiScanActivity).setFragment(what, updateScrollY, arr)
        }
    }

    companion object {
        /**
         * Log tag used when an app icon lookup fails.
         */
        private val TAG = ""
    }
}
