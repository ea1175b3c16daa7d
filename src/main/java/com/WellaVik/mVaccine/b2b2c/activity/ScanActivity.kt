/*
 * Runs a scan screen: it reads its options from the launching intent, builds a scan configuration
 * and hands it to a ScanManager, which runs on a worker thread and reports back through a handler
 * on the main looper. Each reported message is routed by its code in dispatchMessage, which
 * updates progress views, shows dialogs, sends result codes through ActivityLauncher.sendResult
 * and finishes the activity. At the end of a scan (codes 16 and 97), the stored list is read from
 * DBManager and may be sent to a report target. A non-empty list then goes to the static listener
 * and opens ResultLogActivity, whose result is passed back to the caller. When the intent carries
 * a target info string, no scan starts: that package is recorded in the list and code 97 is posted
 * directly.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.WellaVik.mVaccine.b2b2c.util.PermissionHelper
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.option.ScanConfigBuilder
import com.WellaVik.mVaccine.scan.ScanManager
import com.WellaVik.mVaccine.util.AppUtil
import com.WellaVik.mVaccine.util.DBManager
import com.WellaVik.mVaccine.util.VListReportThread
import com.WellaVik.mVaccine.b2b2c.StringDecoder
import com.solrelia.smartmedic.LogUtil
import com.solrelia.smartmedic.ScanResultListener
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.EngineInfo
import com.solrelia.smartmedic.core.EngineManager
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Most flags are copied from intent extras once in onCreate and read later by dispatchMessage. The
 * view fields are bound in onCreate and bound again after each orientation change.
 */
class ScanActivity : Activity() {
    private var showLoadingDialog = false
    /**
     * Non-null while the one-time popup exists. Each progress message pauses the scan while this
     * popup is showing, and the popup's close button clears the field.
     */
    private var popupDialog: Dialog? = null
    /**
     * Created in onCreate before the ScanManager so that it can be passed to it.
     */
    private var scanHandler: ScanHandler? = null
    private var scanType = 0
    private var engineVersionView: TextView? = null
    private var scanTarget = 0
    private var cancelButton: Button? = null
    private var scanSystem = false
    private var dualEngineOption = false
    private var useVList = false
    private var currentFileView: TextView? = null
    private var scanStorage = false
    /**
     * Raised when the popup is built, so the popup condition in message 0 fails for the rest of
     * the scan.
     */
    private var popupShown = false
    private var progressWheel: ProgressWheel? = null
    private var cancelDialog: AlertDialog? = null
    private var scanEnabled = false
    /**
     * Holds the renewed list produced by message 16 or 97.
     */
    private var resultList: ArrayList<*>? = null
    /**
     * Set by the cancel dialog just before it posts message 16, then passed to ResultLogActivity
     * by showResult.
     */
    private var scanCanceled = false
    private var showPopup = false
    private var hideCancelButton = false
    private var backgroundMode = false
    private var dualEngine = false
    private var popupCloseButton: Button? = null
    private var scanManager: ScanManager? = null
    private var resultOption = false
    private var engineCheck = false
    private var targetInfo: String? = null
    private var showStatusToast = false
    private var alertDialog: AlertDialog? = null
    /**
     * Object returned by PermissionHelper.acquirePermission in onStart on API 33 and above, kept
     * so that onStop can hand the same object back.
     */
    private var backCallback: Any? = null
    private var popupCountView: TextView? = null
    private var silentMode = false
    private var deepScan = false
    private var progressDialog: ProgressDialog? = null
    private var showUpdateProgress = false
    private var resultMessage: String? = null
    private var exitOnFinish = false
    private var detectedView: TextView? = null
    private var noticeDialog: AlertDialog? = null
    private var logOnlyFlag = false
    private var targetPackageName: String? = null
    private var sendVList = false
    private var scannedCountView: TextView? = null
    private var popupAllowed = false
    private var scanFiles = false
    private var scanApk = false
    private var showToast = true
    private var showWarning = true
    /**
     * Starts as an empty string so the first progress message fills it from EngineInfo. After
     * that, the non-empty value is kept.
     */
    private var engineVersion: String? = ""
    private var engineDate: String? = ""
    private var secondEngineVersion: String? = ""
    private var vListTarget: String? = ""
    /**
     * Constant true and only written to the log in onCreate.
     */
    private val fileExists = true
    private var fileScanPending = true
    private var vaccineName: String? = ""
    /**
     * Default 1 matches the default used when reading the intent extra.
     */
    private var scanMode: Int = 1
    private var scanPath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation comes from the system Resources, not the activity's own. Value 1 is
        // Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. Any other value sets
        // no layout.
        val configuration = Resources.getSystem().getConfiguration()
        val applicationContext = getApplicationContext()
        if (configuration.orientation == 1) {
            setContentView(AppUtil.getResourceId(applicationContext,
                StringDecoder.decode(""),
                ScanOption.decode("")))
        } else if (configuration.orientation == 2) {
            setContentView(AppUtil.getResourceId(applicationContext,
                ScanOption.decode(""),
                StringDecoder.decode("")))
        }
        // The stored list is cleared before any scan or target entry writes to it again.
        val dBManager = DBManager.getInstance(applicationContext)
        dBManager.deleteVList()
        // Bound to the main looper, so messages posted from the scan thread run on the UI thread,
        // where the views may be changed.
        scanHandler = ScanHandler(this, Looper.getMainLooper())
        this.cancelButton =
            findViewById(AppUtil.getResourceId(applicationContext,
                StringDecoder.decode(""),
                ScanOption.decode("")))
        // The button starts disabled and silent, so a click cannot open the cancel dialog until
        // message 0 or 3 enables it.
        this.cancelButton?.let {
            it.setEnabled(false)
            it.setFocusable(false)
            it.setClickable(false)
            it.setSoundEffectsEnabled(false)

            it.setOnClickListener(View.OnClickListener { showCancelDialog() })
        }
        this.currentFileView =
            findViewById(AppUtil.getResourceId(applicationContext,
                ScanOption.decode(""),
                StringDecoder.decode("")))
        this.scannedCountView =
            findViewById(AppUtil.getResourceId(applicationContext,
                StringDecoder.decode(""),
                ScanOption.decode("")))
        this.detectedView =
            findViewById(AppUtil.getResourceId(applicationContext,
                ScanOption.decode(""),
                StringDecoder.decode("")))
        this.engineVersionView =
            findViewById(AppUtil.getResourceId(applicationContext,
                StringDecoder.decode(""),
                ScanOption.decode("")))
        // Each option falls back to its given default when the extra is absent. For example,
        // showPopup defaults to false, scanApk to true and scanMode to 1.
        val intent: Intent = getIntent()
        this.showUpdateProgress = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.showLoadingDialog = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.showStatusToast = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.logOnlyFlag = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.showToast = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.showWarning = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.resultMessage = intent.getStringExtra(StringDecoder.decode(""))
        this.resultOption = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.showPopup = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.popupAllowed = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.sendVList = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.vListTarget = intent.getStringExtra(ScanOption.decode(""))
        this.dualEngineOption = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.scanEnabled = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.useVList = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.engineCheck = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.exitOnFinish = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.backgroundMode = intent.getBooleanExtra(ScanOption.decode(""), false)
        this.silentMode = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.scanType = intent.getIntExtra(ScanOption.decode(""), 0)
        this.scanTarget = intent.getIntExtra(StringDecoder.decode(""), 0)
        this.dualEngine = intent.getBooleanExtra(ScanOption.decode(""), false)
        this.deepScan = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.scanApk = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.scanFiles = intent.getBooleanExtra(StringDecoder.decode(""), false)
        this.scanPath = intent.getStringExtra(ScanOption.decode(""))
        this.scanSystem = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.scanStorage = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.fileScanPending = intent.getBooleanExtra(StringDecoder.decode(""), true)
        this.vaccineName = intent.getStringExtra(ScanOption.decode(""))
        this.scanMode = intent.getIntExtra(StringDecoder.decode(""), 1)
        // The engine manager can force single-engine mode whatever the extra says. This happens
        // before the popup check and the config, so both see dualEngine as false.
        if (EngineManager.isDualEngineDisabled(this)) {
            this.dualEngine = false
            LogUtil.log(TAG, StringDecoder.decode(""))
        }
        // When dual engine and the popup are both requested, the popup is turned off and the
        // intent extras are rewritten to match the fields. dualEngineOption is already true inside
        // this branch.
        if (this.dualEngine && this.showPopup && this.dualEngineOption) {
            this.dualEngineOption = true
            intent.putExtra(ScanOption.decode(""), true)
            this.showPopup = false
            intent.putExtra(StringDecoder.decode(""), false)
        }
        // The global flag is only raised here. It is not lowered when dualEngine is false.
        if (this.dualEngine) {
            Global.bDualEngine = true
        }
        Global.bShowToast = this.showToast
        Global.bShowWarning = this.showWarning
        // Applied to the button below, and again in onConfigurationChanged after the layout is
        // rebuilt.
        this.hideCancelButton = intent.getBooleanExtra(ScanOption.decode(""), false)
        LogUtil.log(TAG, ScanOption.decode("") + CommonUtil.getVersion())
        LogUtil.log(TAG, ScanOption.decode("") + showUpdateProgress)
        LogUtil.log(TAG, ScanOption.decode("") + scanEnabled)
        LogUtil.log(TAG, ScanOption.decode("") + scanFiles)
        LogUtil.log(TAG, ScanOption.decode("") + showLoadingDialog)
        LogUtil.log(TAG, ScanOption.decode("") + showStatusToast)
        LogUtil.log(TAG, ScanOption.decode("") + resultOption)
        LogUtil.log(TAG, ScanOption.decode("") + logOnlyFlag)
        LogUtil.log(TAG, ScanOption.decode("") + showToast)
        LogUtil.log(TAG, ScanOption.decode("") + showWarning)
        LogUtil.log(TAG, ScanOption.decode("") + sendVList)
        LogUtil.log(TAG, ScanOption.decode("") + vListTarget)
        LogUtil.log(TAG, ScanOption.decode("") + dualEngine)
        LogUtil.log(TAG, ScanOption.decode("") + showPopup)
        LogUtil.log(TAG, ScanOption.decode("") + dualEngineOption)
        LogUtil.log(TAG, ScanOption.decode("") + fileExists)
        // A missing or empty message becomes "", so showResult always puts a non-null string
        // extra.
        val message = this.resultMessage
        if (message == null || message == "") {
            this.resultMessage = ""
        }
        if (this.hideCancelButton) {
            this.cancelButton?.setVisibility(View.GONE)
        }
        // Example: scanEnabled true with exitOnFinish, backgroundMode and silentMode all false
        // makes backgroundMode true before the config is built. If any of those three is already
        // true, nothing changes.
        if (this.scanEnabled && !this.exitOnFinish && !this.backgroundMode && !this.silentMode) {
            this.backgroundMode = true
        }
        // The builder receives the values after the adjustments above, including a forced single
        // engine and the raised backgroundMode.
        val config = ScanConfigBuilder().setScanEnabled(scanEnabled).setEngineCheck(engineCheck)
            .setUseVList(useVList).setExitOnFinish(exitOnFinish).setBackgroundMode(backgroundMode)
            .setSilentMode(silentMode).setScanType(scanType).setScanTarget(scanTarget)
            .setDualEngine(dualEngine).setDeepScan(deepScan).setScanApk(scanApk).setScanFiles(scanFiles)
            .setScanPath(scanPath).setScanSystem(scanSystem).setScanStorage(scanStorage)
            .setFileScanPending(fileScanPending).setVaccineName(vaccineName).setScanMode(scanMode)
            .build()
        // scanHandler was assigned earlier in onCreate. The Elvis fallback only matters if that
        // field is null.
        val handler: Handler = this.scanHandler ?: ScanHandler(this, Looper.getMainLooper())
        this.scanManager = ScanManager(this, config, handler)
        // Sets the starting label texts. The view lookups above must already have run.
        resetStatusText()
        this.targetPackageName = getIntent().getStringExtra(ScanOption.decode(""))
        // An absent or empty target info string selects the scan path. Any other value selects the
        // direct-result path.
        val stringExtra = getIntent().getStringExtra(StringDecoder.decode(""))
        this.targetInfo = stringExtra
        if (stringExtra == null || stringExtra == "") {
            val findViewById =
                findViewById<ProgressWheel>(AppUtil.getResourceId(applicationContext,
                    ScanOption.decode(""),
                    StringDecoder.decode("")))
            this.progressWheel = findViewById
            findViewById?.setText(ScanOption.decode(""))
            // If AppUtil.isRun() is true, a short toast is shown (duration 0 is
            // Toast.LENGTH_SHORT). Code 1111 is sent when Global.scanRunning is set, otherwise
            // 1000. The activity then finishes and the return skips starting a scan.
            if (AppUtil.isRun()) {
                val toast =
                    Toast.makeText(this,
                        getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""),
                            StringDecoder.decode(""))),
                        0)
                toast.show()
                if (Global.scanRunning) ActivityLauncher.sendResult(
                    this,
                    1111
                ) else ActivityLauncher.sendResult(this, 1000)
                finish()
                return
            }
            // startScan runs on a new plain thread so onCreate can return. Progress and completion
            // come back as messages to scanHandler.
            Thread { this.scanManager?.startScan() }.start()
        } else {
            // With a package name, the entry is inserted only when checkVList reports it absent,
            // which avoids a duplicate row for the same package.
            val packageName = this.targetPackageName
            if (packageName != null) {
                val dBManager3 = DBManager.getInstance(applicationContext)
                if (!dBManager3.checkVList(packageName)) {
                    DBManager.getInstance(applicationContext).insertVList("",
                        packageName,
                        stringExtra,
                        ScanOption.decode(""))
                }
            }
            // The message is posted, not run inline, so code 97 is handled after onCreate returns.
            // With a non-empty list it opens ResultLogActivity; otherwise it sends 1000 and
            // finishes.
            this.scanHandler?.sendEmptyMessage(97)
        }
    }

    /**
     * Fills the three status views with their starting resource strings. Only onCreate calls it,
     * so after a rotation these views show whatever the new layout holds until the next progress
     * message.
     */
    private fun resetStatusText() {
        val applicationContext = getApplicationContext()
        val textView: TextView? = currentFileView
        textView?.setText(getString(AppUtil.getResourceId(applicationContext,
            ScanOption.decode(""),
            StringDecoder.decode(""))))
        val textView2: TextView? = scannedCountView
        textView2?.setText(getString(AppUtil.getResourceId(applicationContext,
            StringDecoder.decode(""),
            ScanOption.decode(""))))
        val textView3: TextView? = this.detectedView
        textView3?.setText(getString(AppUtil.getResourceId(applicationContext,
            ScanOption.decode(""),
            StringDecoder.decode(""))))
    }

    /**
     * The scan is paused before asking. The dialog cannot be cancelled, so the scan stays paused
     * until one of the two buttons is pressed.
     */
    private fun showCancelDialog() {
        this.scanManager?.pauseScan()
        val builder = AlertDialog.Builder(this)
        this.cancelDialog = builder.setTitle(getString(AppUtil.getResourceId(getApplicationContext(),
            StringDecoder.decode(""), ScanOption.decode(""))))
            .setMessage(getString(AppUtil.getResourceId(getApplicationContext(),
                ScanOption.decode(""), StringDecoder.decode(""))))
            .setCancelable(false)
            .setPositiveButton(getString(AppUtil.getResourceId(getApplicationContext(),
                StringDecoder.decode(""), ScanOption.decode("")))) { _, _ ->
                this.cancelDialog?.dismiss()
                // Stop, mark as cancelled, then post 16 in that order, so the end-of-scan handling
                // sees scanCanceled as true when it calls showResult.
                this.scanManager?.stopScan()
                this.scanCanceled = true
                this.scanHandler?.sendEmptyMessage(16)
            }
            .setNegativeButton(getString(AppUtil.getResourceId(getApplicationContext(),
                ScanOption.decode(""), StringDecoder.decode("")))) { _, _ ->
                this.cancelDialog?.dismiss()
                // Resuming runs on a new thread, so the click handler on the UI thread returns at
                // once.
                Thread { this.scanManager?.resumeScan() }.start()
            }
            .create()
        // Skipped while the activity is finishing.
        if (!isFinishing()) {
            this.cancelDialog?.show()
        }
    }

    /**
     * Code 1001 is sent before ResultLogActivity starts. The launch uses Global.REQUEST_CODE, so
     * onActivityResult can pick out this reply and forward its code.
     */
    private fun showResult(canceled: Boolean) {
        LogUtil.log(TAG, StringDecoder.decode(""))
        ActivityLauncher.sendResult(this, 1001)
        val intent = Intent(this, ResultLogActivity::class.java)
        intent.putExtra(ScanOption.decode(""), canceled)
        intent.putExtra(StringDecoder.decode(""), resultMessage)
        intent.putExtra(ScanOption.decode(""), resultOption)
        intent.putExtra(StringDecoder.decode(""), useVList)
        startActivityForResult(intent, Global.REQUEST_CODE)
    }

    /**
     * The progress wheel is looked up on every call because onConfigurationChanged may have
     * replaced the layout.
     */
    private fun updateProgress(total: Int, scanned: Int) {
        this.progressWheel = findViewById(AppUtil.getResourceId(getApplicationContext(),
            StringDecoder.decode(""),
            ScanOption.decode("")))
        // Example: total 200 and scanned 50 give ratio 0.25, 90 degrees and 25 percent. With total
        // 0 the float division does not throw: 0/0 gives NaN, whose toInt() is 0, and a positive
        // scanned value gives Infinity, whose toInt() is Int.MAX_VALUE.
        val scannedValue = scanned.toFloat()
        val totalValue = total.toFloat()
        val ratio = scannedValue / totalValue
        val degrees = 360 * ratio
        val percent = (ratio * 100).toInt()
        LogUtil.log(TAG, percent.toString() + ScanOption.decode(""))
        LogUtil.log(TAG, scannedValue.toString() + ScanOption.decode(""))
        LogUtil.log(TAG, totalValue.toString() + ScanOption.decode(""))
        this.progressWheel?.setProgress(degrees)
        this.progressWheel?.setText(percent.toString() + "")
    }

    /**
     * On API 33 and above, PermissionHelper registers a handler with value 0 that calls
     * handleBackAction. The returned object is kept for onStop.
     */
    override fun onStart() {
        LogUtil.log("", StringDecoder.decode(""))
        super.onStart()
        if (Build.VERSION.SDK_INT >= 33) {
            this.backCallback = PermissionHelper.acquirePermission(this, 0) { handleBackAction() }
        }
    }

    override fun onPause() {
        LogUtil.log("", StringDecoder.decode(""))
        super.onPause()
        // Passing 0 for both animations turns off the transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        LogUtil.log(TAG, StringDecoder.decode(""))
        super.onStop()
        // The same object from onStart is released. Clearing it lets the next onStart store a
        // fresh one.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.releasePermission(this, this.backCallback)
            this.backCallback = null
        }
    }

    /**
     * Runs when the activity handles the change itself instead of being recreated. The layout is
     * swapped and every view field is bound again, because the old references point to views no
     * longer shown.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        if (configuration.orientation == 1) {
            setContentView(AppUtil.getResourceId(getApplicationContext(),
                StringDecoder.decode(""),
                ScanOption.decode("")))
        } else if (configuration.orientation == 2) {
            setContentView(AppUtil.getResourceId(getApplicationContext(),
                ScanOption.decode(""),
                StringDecoder.decode("")))
        }
        LogUtil.log(TAG, StringDecoder.decode("") + hideCancelButton)
        this.currentFileView = findViewById(AppUtil.getResourceId(getApplicationContext(),
            StringDecoder.decode(""),
            ScanOption.decode("")))
        this.scannedCountView = findViewById(AppUtil.getResourceId(getApplicationContext(),
            ScanOption.decode(""),
            StringDecoder.decode("")))
        this.detectedView = findViewById(AppUtil.getResourceId(getApplicationContext(),
            StringDecoder.decode(""),
            ScanOption.decode("")))
        this.engineVersionView = findViewById(AppUtil.getResourceId(getApplicationContext(),
            ScanOption.decode(""),
            StringDecoder.decode("")))
        this.cancelButton = findViewById(AppUtil.getResourceId(getApplicationContext(),
            StringDecoder.decode(""),
            ScanOption.decode("")))
        // The new button starts disabled again, even during a scan. The next message 0 or 3
        // enables it again.
        this.cancelButton?.let {
            it.setEnabled(false)
            it.setFocusable(false)
            it.setClickable(false)
            it.setSoundEffectsEnabled(false)

            it.setOnClickListener(View.OnClickListener { showCancelDialog() })
        }
        if (this.hideCancelButton) {
            this.cancelButton?.setVisibility(View.GONE)
        }
    }

    /**
     * Only the reply to showResult's launch is forwarded to this activity's caller, which then
     * finishes. Other request codes are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.log(TAG, StringDecoder.decode("") + resultCode)
        LogUtil.log(TAG, StringDecoder.decode("") + requestCode)
        if (requestCode == Global.REQUEST_CODE) {
            setResult(resultCode)
            finish()
        }
    }

    // Back navigation is only logged, the screen stays open
    override fun onBackPressed() {
        LogUtil.log(TAG, StringDecoder.decode(""))
    }

    override fun onRestart() {
        LogUtil.log("", ScanOption.decode(""))
        super.onRestart()
    }

    override fun onResume() {
        LogUtil.log("", ScanOption.decode(""))
        super.onResume()
    }

    /**
     * Dismisses the dialogs held in fields. Dialogs built inside dispatchMessage for codes 200 and
     * 92 to 98 are not held in fields and are not dismissed here.
     */
    override fun onDestroy() {
        this.cancelDialog?.dismiss()
        this.progressDialog?.dismiss()
        this.popupDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Called by the handler registered in onStart. Like onBackPressed, it only logs.
     */
    fun handleBackAction() {
        LogUtil.log(TAG, StringDecoder.decode(""))
    }

    /**
     * Messages without obj are routed by their what code, and an unknown code does nothing. A
     * message with obj must carry a Bundle, because the cast below throws ClassCastException for
     * any other type.
     */
    private fun dispatchMessage(message: Message): Unit {
        val obj = message.obj
        if (obj == null) {
            var displayName = ""
            when (message.what) {
                // Progress report from the scan. getInt returns 0 for any key missing from the
                // data bundle.
                0 -> {
                    // Enabled on every progress message unless the button is hidden.
                    if (!hideCancelButton) {
                        cancelButton?.setEnabled(true)
                        cancelButton?.setFocusable(true)
                        cancelButton?.setClickable(true)
                        cancelButton?.setSoundEffectsEnabled(true)
                    }
                    val fileName = message.data.getString(ScanOption.decode(""))
                    val total = message.data.getInt(StringDecoder.decode(""))
                    val scanned = message.data.getInt(ScanOption.decode(""))
                    val detected = message.data.getInt(StringDecoder.decode(""))
                    val secondDetected = message.data.getInt(ScanOption.decode(""))
                    val percent = message.data.getInt(StringDecoder.decode(""))
                    val elapsed = message.data.getInt(ScanOption.decode(""))
                    updateProgress(total, scanned)
                    if (fileName != null) {
                        // Long file names keep their start and end only
                        displayName = if (fileName.length <= 28 || fileName.length < 15) {
                            fileName
                        } else {
                            // Example: a 40-character name keeps indices 0 to 9 and the last 15
                            // (indices 25 to 39), joined by a separator string. Names of 28
                            // characters or fewer are shown whole.
                            fileName.substring(0, 10) + ScanOption.decode("") +
                                fileName.substring(fileName.length - 15)
                        }
                    }
                    // While the popup is showing, every progress message pauses the scan again.
                    // Only the popup's close button resumes it.
                    val dialog = popupDialog
                    if (dialog != null && dialog.isShowing) {
                        scanManager?.pauseScan()
                    }
                    currentFileView?.setText(getString(AppUtil.getResourceId(applicationContext,
                        StringDecoder.decode(""), ScanOption.decode(""))) + displayName)
                    scannedCountView?.setText(getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode(""))) + scanned)
                    engineVersionView?.setText(getString(AppUtil.getResourceId(applicationContext,
                        StringDecoder.decode(""), ScanOption.decode(""))) +
                        EngineInfo.getInstance(applicationContext).getVersion())
                    // In dual-engine mode, the second engine's count is added in parentheses. For
                    // example, 3 and 1 are shown as "3(1)" after the label.
                    if (!dualEngine) {
                        detectedView?.setText(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))) + detected)
                    } else {
                        detectedView?.setText(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode(""))) +
                            detected + "(" + secondDetected + ")")
                    }
                    // Each cached value is fetched once, when it is still empty. ?.let skips the
                    // fetch if the value is null.
                    engineVersion?.let {
                        if (TextUtils.isEmpty(it)) {
                            engineVersion = EngineInfo.getInstance(applicationContext).getVersion()
                        }
                    }
                    engineDate?.let {
                        if (TextUtils.isEmpty(it)) {
                            engineDate = EngineInfo.getInstance(applicationContext).getDate()
                        }
                    }
                    if (dualEngine) {
                        secondEngineVersion?.let {
                            if (TextUtils.isEmpty(it)) {
                                secondEngineVersion =
                                    EngineInfo.getInstance(applicationContext).getSecondVersion()
                            }
                        }
                    }
                    // The popup dialog is shown at most once per scan
                    if (showPopup && !popupShown && elapsed > 3 && percent < 90 && popupAllowed) {
                        // Example: elapsed 4 and percent 50 with the popup allowed open it.
                        // Elapsed 3 or percent 90 does not, since both tests are strict.
                        val popup = Dialog(this)
                        popupDialog = popup
                        popup.setContentView(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))
                        // Flag 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, so the screen
                        // behind is not dimmed. Flag 32 is FLAG_NOT_TOUCH_MODAL, so touches
                        // outside the popup reach the activity.
                        popup.window?.clearFlags(2)
                        popup.window?.setFlags(32, 32)
                        // Raised before show, so the popup is not built again even when the
                        // activity is finishing and the show is skipped.
                        popupShown = true
                        if (!isFinishing()) {
                            popup.show()
                        }
                        popupCountView = popup.findViewById(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode("")))
                        scanHandler?.sendEmptyMessageDelayed(100, 1000L)
                        val button = popup.findViewById<Button>(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))
                        popupCloseButton = button
                        button?.setEnabled(true)
                        popupCloseButton?.setFocusable(true)
                        popupCloseButton?.setClickable(true)
                        popupCloseButton?.setSoundEffectsEnabled(true)
                        // Dismisses the popup and clears popupDialog, so progress messages stop
                        // pausing the scan. The scan then resumes on a new thread.
                        popupCloseButton?.setOnClickListener {
                            popup.dismiss()
                            popupDialog = null
                            Thread { scanManager?.resumeScan() }.start()
                        }
                    }
                }

                // Enables the button without the hideCancelButton check. A hidden button stays
                // GONE but becomes clickable state-wise.
                3 -> {
                    cancelButton?.setEnabled(true)
                }

                // Toast code 5, result 1000, then finish.
                5 -> {
                    Global.toastMessage(baseContext, 5)
                    ActivityLauncher.sendResult(this, 1000)
                    finish()
                }

                // Reports 1401 and finishes, with no dialog.
                101 -> {
                    ActivityLauncher.sendResult(this, 1401)
                    finish()
                }

                // The detail string from the data bundle, when present, is added after the body
                // text. The dialog cannot be cancelled, and its one button sends 1250 with the
                // detail and finishes.
                200 -> {
                    val detail = message.data.getString(StringDecoder.decode(""))
                    val title = try {
                        getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode("")))
                    } catch (e: PackageManager.NameNotFoundException) {
                        StringDecoder.decode("")
                    }
                    val body = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    val text = if (!detail.isNullOrEmpty()) {
                        body + StringDecoder.decode("") + detail
                    } else {
                        body
                    }
                    val dialog = AlertDialog.Builder(this).setTitle(title).setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1250, detail)
                            finish()
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                9 -> {
                    Global.toastMessage(baseContext, 9)
                }

                // A horizontal, determinate dialog (style 1 is ProgressDialog.STYLE_HORIZONTAL)
                // appears only when showUpdateProgress is set. Bundle messages update its value,
                // and code 11 closes it.
                10 -> {
                    if (showUpdateProgress) {
                        progressDialog = ProgressDialog(this).apply { setProgressStyle(1) }
                        progressDialog?.setCancelable(false)
                        progressDialog?.setMessage(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))))
                        if (!isFinishing()) {
                            progressDialog?.show()
                        }
                    }
                }

                11 -> {
                    if (!isFinishing()) {
                        progressDialog?.dismiss()
                    }
                }

                // A spinner dialog (style 0 is STYLE_SPINNER) that can be cancelled. Codes 10 and
                // 12 both overwrite progressDialog, so code 11 dismisses whichever was created
                // last.
                12 -> {
                    if (showLoadingDialog) {
                        progressDialog = ProgressDialog(this).apply { setProgressStyle(0) }
                        progressDialog?.setMessage(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode(""))))
                        if (!isFinishing()) {
                            progressDialog?.show()
                        }
                    }
                }

                13 -> {
                    // Code 13 shows a toast only with showUpdateProgress, code 15 only with
                    // showStatusToast, and code 14 always.
                    if (showUpdateProgress) {
                        Global.toastMessage(baseContext, 13)
                    }
                }

                14 -> {
                    Global.toastMessage(baseContext, 14)
                }

                15 -> {
                    if (showStatusToast) {
                        Global.toastMessage(baseContext, 15)
                    }
                }

                // End of scan, also posted by the cancel dialog. The stored list is first sent on
                // a VListReportThread when sendVList is set, the target is non-empty and the
                // renewed list has entries. That report is independent of the result chosen below.
                16 -> {
                    val appPackageManager = applicationContext.packageManager
                    val target = vListTarget
                    if (target != null) {
                        if (sendVList && !target.equals("", ignoreCase = true)) {
                            val list = DBManager.getInstance(applicationContext).renewalVList(getPackageManager(),
                                DBManager.getInstance(applicationContext).getVList())
                            if (list.size > 0) {
                                VListReportThread(applicationContext, target, list).start()
                            }
                        }
                    }
                    // useVList picks the stored list or the malware list as the source. Either
                    // way, renewalVList is applied with the package manager before the result is
                    // judged.
                    val list = if (useVList) {
                        DBManager.getInstance(applicationContext).renewalVList(appPackageManager,
                            DBManager.getInstance(applicationContext).getVList())
                    } else {
                        DBManager.getInstance(applicationContext).renewalVList(appPackageManager,
                            DBManager.getInstance(applicationContext).getMalwareList())
                    }
                    resultList = list
                    if (list != null) {
                        if (list.isNotEmpty()) {
                            // The static listener is called on the main thread before
                            // ResultLogActivity starts. Here an empty or null list reports 1230,
                            // while code 97 reports 1000 in the same case.
                            scanResultListener?.onScanComplete(list)
                            showResult(scanCanceled)
                        } else {
                            ActivityLauncher.sendResult(this, 1230)
                            finish()
                        }
                    } else {
                        ActivityLauncher.sendResult(this, 1230)
                        finish()
                    }
                }

                // Engine error dialog. When SmartMedic has a last error, its message, code and sub
                // code are appended. For example, message X, code 3 and sub code 7 give "(X.3.7)".
                92 -> {
                    val title = try {
                        getString(AppUtil.getResourceId(this,
                            StringDecoder.decode(""), ScanOption.decode("")))
                    } catch (e: Resources.NotFoundException) {
                        StringDecoder.decode("")
                    }
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    val error = SmartMedic.instance.getLastError()
                    if (error != null) {
                        text = text + "(" + error.message + "." + error.getCode() + "." + error.getSubCode() + ")"
                    }
                    val dialog = AlertDialog.Builder(this).setTitle(title).setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))) { dialogInterface, _ ->
                            EngineManager.instance.reset(applicationContext)
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1240)
                            scanManager?.setUserAction(2)
                            if (exitOnFinish) {
                                AppUtil.finishApp(this)
                                return@setPositiveButton
                            }
                            finish()
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                // The detail is split on a separator. When there are exactly two non-empty parts,
                // both are shown between fixed strings; otherwise only parts[0] is shown. The
                // button sends 1200, sets user action 2 and closes the app.
                93 -> {
                    val detail = message.data.getString(ScanOption.decode(""))
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    if (!detail.isNullOrEmpty()) {
                        val parts = detail.split(StringDecoder.decode(""))
                        val suffix = if (parts.size == 2 && !parts[0].isNullOrEmpty() && !parts[1].isNullOrEmpty()) {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("") + parts[1]
                        } else {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("")
                        }
                        text = text + suffix
                    }
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))))
                        .setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1200, detail)
                            scanManager?.setUserAction(2)
                            AppUtil.finishApp(this)
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                // Same text building and button as code 93, but with its own resource strings.
                94 -> {
                    val detail = message.data.getString(ScanOption.decode(""))
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    if (!detail.isNullOrEmpty()) {
                        val parts = detail.split(StringDecoder.decode(""))
                        val suffix = if (parts.size == 2 && !parts[0].isNullOrEmpty() && !parts[1].isNullOrEmpty()) {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("") + parts[1]
                        } else {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("")
                        }
                        text = text + suffix
                    }
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))))
                        .setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1200, detail)
                            scanManager?.setUserAction(2)
                            AppUtil.finishApp(this)
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                // Same text building as code 93, but the button sends 1220 and sets user action 1.
                // The activity stays open, so the scan flow decides what follows.
                95 -> {
                    val detail = message.data.getString(ScanOption.decode(""))
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    if (!detail.isNullOrEmpty()) {
                        val parts = detail.split(StringDecoder.decode(""))
                        val suffix = if (parts.size == 2 && !parts[0].isNullOrEmpty() && !parts[1].isNullOrEmpty()) {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("") + parts[1]
                        } else {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("")
                        }
                        text = text + suffix
                    }
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))))
                        .setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1220, detail)
                            scanManager?.setUserAction(1)
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                // Both buttons send 1210 with the detail. The positive one sets user action 2 and
                // finishes; the negative one sets user action 1 and keeps the screen.
                96 -> {
                    val detail = message.data.getString(ScanOption.decode(""))
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        ScanOption.decode(""), StringDecoder.decode("")))
                    if (!detail.isNullOrEmpty()) {
                        val parts = detail.split(StringDecoder.decode(""))
                        val suffix = if (parts.size == 2 && !parts[0].isNullOrEmpty() && !parts[1].isNullOrEmpty()) {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("") + parts[1]
                        } else {
                            ScanOption.decode("") + parts[0] + StringDecoder.decode("")
                        }
                        text = text + suffix
                    }
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode(""))))
                        .setMessage(text).setCancelable(false)
                        .setPositiveButton(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1210, detail)
                            scanManager?.setUserAction(2)
                            finish()
                        }
                        .setNegativeButton(getString(AppUtil.getResourceId(applicationContext,
                            StringDecoder.decode(""), ScanOption.decode("")))) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1210, detail)
                            scanManager?.setUserAction(1)
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }

                // Same handling as code 16, reached after a scan or from the target path in
                // onCreate. An empty or null list here reports 1000 and finishes.
                97 -> {
                    val appPackageManager = applicationContext.packageManager
                    val target = vListTarget
                    if (target != null) {
                        if (sendVList && !target.equals("", ignoreCase = true)) {
                            val list = DBManager.getInstance(applicationContext).renewalVList(getPackageManager(),
                                DBManager.getInstance(applicationContext).getVList())
                            if (!list.isEmpty()) {
                                VListReportThread(applicationContext, target, list).start()
                            }
                        }
                    }
                    val list = if (useVList) {
                        DBManager.getInstance(applicationContext).renewalVList(appPackageManager,
                            DBManager.getInstance(applicationContext).getVList())
                    } else {
                        DBManager.getInstance(applicationContext).renewalVList(appPackageManager,
                            DBManager.getInstance(applicationContext).getMalwareList())
                    }
                    resultList = list
                    if (list != null) {
                        if (list.isNotEmpty()) {
                            scanResultListener?.onScanComplete(list)
                            showResult(scanCanceled)
                        } else {
                            ActivityLauncher.sendResult(this, 1000)
                            finish()
                        }
                    } else {
                        ActivityLauncher.sendResult(this, 1000)
                        finish()
                    }
                }

                // Same shape as code 93, with the string sources swapped and a button label that
                // does not come from resources. The button sends 1200, sets user action 2 and
                // closes the app.
                98 -> {
                    val detail = message.data.getString(StringDecoder.decode(""))
                    var text = getString(AppUtil.getResourceId(applicationContext,
                        StringDecoder.decode(""), ScanOption.decode("")))
                    if (!detail.isNullOrEmpty()) {
                        val parts = detail.split(ScanOption.decode(""))
                        val suffix = if (parts.size == 2 && !parts[0].isNullOrEmpty() && !parts[1].isNullOrEmpty()) {
                            StringDecoder.decode("") + parts[0] + ScanOption.decode("") + parts[1]
                        } else {
                            StringDecoder.decode("") + parts[0] + ScanOption.decode("")
                        }
                        text = text + suffix
                    }
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(getString(AppUtil.getResourceId(applicationContext,
                            ScanOption.decode(""), StringDecoder.decode(""))))
                        .setMessage(text).setCancelable(false)
                        .setPositiveButton(ScanOption.decode("")) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityLauncher.sendResult(this, 1200, detail)
                            scanManager?.setUserAction(2)
                            AppUtil.finishApp(this)
                        }.create()
                    if (!isFinishing()) {
                        dialog?.show()
                    }
                }
            }
            // Ends handling for messages without obj, so the Bundle path below is only reached
            // when obj is set.
            return
        }
        val bundle = obj as Bundle
        // The value is read under a different key from the one tested, and getInt gives 0 if that
        // key is missing. The value is applied only while a progress dialog is showing and the
        // activity is not finishing.
        if (bundle.containsKey(ScanOption.decode(""))) {
            val i = bundle.getInt(StringDecoder.decode(""))
            progressDialog?.let { progressDialog ->
                if (!isFinishing && progressDialog.isShowing) {
                    progressDialog.setProgress(i)
                }
            }

        }
    }

    /**
     * Routes each main-looper message to the activity held by activityRef. Once that reference is
     * cleared, messages are dropped by the early return.
     */
    inner class ScanHandler(
        activity: ScanActivity,
        looper: Looper
    ) : Handler(looper) {
        private val activityRef: WeakReference<ScanActivity> =
            WeakReference(activity)

        override fun handleMessage(message: Message) {
            val activity = activityRef.get() ?: return
            activity.dispatchMessage(message)
        }
    }

    companion object {
        /**
         * Every log call in this class uses this tag.
         */
        private val TAG: String = ""

        /**
         * Static, so it outlives any single activity instance. Each call to either SetScanListener
         * replaces the previous listener, and both end-of-scan codes call it with a non-empty
         * list.
         */
        private var scanResultListener: ScanResultListener? = null

        /**
         * Builds a drawable from the class-loader resource found at a fixed prefix plus name, read
         * with Class.getResourceAsStream.
         */
        fun loadImage(c: Class<*>, name: String): Drawable {
            return BitmapDrawable(c.getResourceAsStream(CheckRemoteOption.decode("") + name))
        }

        @JvmStatic
        fun SetScanListener(function: (ArrayList<*>?) -> Unit) {
            scanResultListener = ScanResultListener { list -> function(list) }
        }

        @JvmStatic
        fun SetScanListener(listener: ScanResultListener?) {
            scanResultListener = listener
        }
    }
}
