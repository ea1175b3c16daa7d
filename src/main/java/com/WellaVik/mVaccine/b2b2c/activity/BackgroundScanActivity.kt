/*
 * Runs one malware scan from an activity that can stay almost invisible. onCreate copies dozens of
 * intent extras into fields, builds a ScanConfig2 from them and stores a ScanManager in the
 * companion object; it then calls startScan, either at once or after a notification-permission
 * check. startScan either reuses results already kept by DBManager or calls scanNow on a worker
 * thread. Progress and results come back as Message codes on ScanHandler, which passes each one to
 * handleMessage; the branches show a toast, dialog or notification, report a numeric code through
 * ActivityLauncher.sendResult and usually call finish(). The scanner, listener, toast and log tag
 * sit in the companion object, so every instance shares them and they outlive each activity.
 * Banner downloads reach onSetBannerImage through the BannerCallback methods.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.WellaVik.mVaccine.b2b2c.StringDecoder
import com.WellaVik.mVaccine.b2b2c.banner.BannerCallback
import com.WellaVik.mVaccine.b2b2c.banner.BannerItem
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask
import com.WellaVik.mVaccine.b2b2c.util.BannerSettings
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper
import com.WellaVik.mVaccine.b2b2c.util.PermissionHelper
import com.WellaVik.mVaccine.config.ScanConfig2
import com.WellaVik.mVaccine.config.ScanConfigBuilder
import com.WellaVik.mVaccine.scan.ScanManager
import com.WellaVik.mVaccine.util.AppUtil
import com.WellaVik.mVaccine.util.DBManager
import com.WellaVik.mVaccine.util.LogWriterThread
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.ScanResultListener
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.EnvironmentChecker
import com.solrelia.smartmedic.core.SmartMedicInfo

import java.lang.ref.WeakReference

/**
 * Settings are read once in onCreate and kept in instance fields; postScanNotification,
 * showResultNotification, showConfirmDialog and launchBackgroundScan copy chosen subsets into new
 * intents, so each field only reaches the activities whose intents list it.
 */
class BackgroundScanActivity : Activity(), BannerCallback {
    /**
     * These three views are looked up only in the about branch of onCreate; on every other path
     * they stay null, and the safe calls skip them.
     */
    private var titleText: TextView? = null
    private var versionText: TextView? = null
    private var statusText: TextView? = null

    /**
     * Created and registered only when SDK_INT is above 33; onDestroy unregisters it only when
     * non-null, so older platforms never call unregisterReceiver for a receiver that was never
     * registered.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Handle returned by PermissionHelper.acquirePermission in onStart; onStop hands it back to
     * releasePermission and clears it, both only on SDK 33 and above.
     */
    private var permissionRequest: Any? = null

    /**
     * Created by messages 10 and 12 and dismissed by message 11 and onDestroy; each of those
     * messages replaces the reference, so only the latest dialog is tracked.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Built by showConfirmDialog every time, but shown only when canFinish is false and the
     * activity is not finishing.
     */
    private var exitDialog: AlertDialog? = null

    private var notifyDialog: AlertDialog? = null

    /**
     * Shared by messages 92 to 96 and 98; each one overwrites the reference, so onDestroy can
     * dismiss only the dialog built last.
     */
    private var confirmDialog: AlertDialog? = null

    /**
     * Holds the dialog built for message 200.
     */
    private var infoDialog: AlertDialog? = null

    private var alertDialog: AlertDialog? = null

    private var pendingDialog: AlertDialog? = null

    /**
     * Set to this in the about layout or lazily by the download methods; BannerDownloadAsyncTask
     * gets it as its callback, so its bitmaps come back to onSetBannerImage.
     */
    private var bannerListener: BannerCallback? = null

    /**
     * Bound to the main looper; it takes codes from the ScanManager built in onCreate and also
     * codes 20, 97 and 100 posted by this class.
     */
    private var scanHandler: ScanHandler? = null
    private var notificationManager: NotificationManager? = null

    /**
     * Filled by DBManager.renewalVList; it stays null when that call throws in startScan, and an
     * empty list is treated as "nothing found", which reports 1000.
     */
    private var scanResults: ArrayList<*>? = null

    /**
     * dialogTitle, dialogMessage and dialogSubtitle come from extras, fall back to string
     * resources when absent, and serve as the base text of messages 98, 96 and 95 in that order.
     */
    private var dialogTitle: String = ""

    private var dialogMessage: String = ""

    private var dialogSubtitle: String = ""

    /**
     * Title of the dialogs for messages 93 to 96 and 98.
     */
    private var appLabel: String = ""

    /**
     * Target of LogWriterThread in message 97; a null or empty path, or saveLog false, means no
     * log is written.
     */
    private var logPath: String? = ""

    /**
     * Passed to the config builder through setLicenseKey.
     */
    private var packageName: String? = ""

    /**
     * Passed to the config builder through setReportUrl.
     */
    private var scanSource: String? = ""

    /**
     * startScan turns null into an empty string; it is compared with fixed tokens to decide
     * whether notifications are posted or cancelled, and it is forwarded to BackgroundScan and
     * ResultLogActivity.
     */
    private var scanName: String? = null

    /**
     * Key of the VList row that startScan writes when scanTarget matches; null is stored as an
     * empty string.
     */
    private var targetPackage: String? = null

    private var scanTarget: String? = null

    /**
     * Passed to setTimeoutSeconds; its extra defaults to 1.
     */
    private var scanLevel: Int = 1

    /**
     * Passed to setRetryCount after onCreate raises 1 and 2 to 3.
     */
    private var scanMode: Int = 0

    /**
     * Passed to setScanLevel, while scanMode goes to setRetryCount.
     */
    private var retryCount: Int = 0

    /**
     * Read, logged and copied into the postScanNotification intent; no branch here acts on it.
     */
    private var showMainUi: Boolean = true

    /**
     * Gates messages 9, 10 and 13, so it controls the progress dialog of message 10 as well as the
     * toasts.
     */
    private var showToast: Boolean = false

    /**
     * Gates only the progress dialog of message 12.
     */
    private var showProgressDialog: Boolean = false

    /**
     * Gates the toast of message 15.
     */
    private var showErrorToast: Boolean = false

    /**
     * Passed to NotificationHelper.buildNotification and copied into every outgoing intent.
     */
    private var fromBackground: Boolean = false

    private var showHeader: Boolean = false

    /**
     * When false, postScanNotification posts nothing, though the delayed cancel of message 20 can
     * still be scheduled.
     */
    private var showResultScreen: Boolean = true

    /**
     * When true, result messages show dialogs and notifications before reporting; when false,
     * messages 92 to 96, 98 and 200 only send their result code and leave the activity open.
     */
    private var runSilently: Boolean = true

    /**
     * Copied to Global.bShowToast; it also gates the short toast startScan shows when a scan is
     * already running.
     */
    private var toastEnabled: Boolean = true

    /**
     * Copied to Global.bShowWarning in onCreate.
     */
    private var showWarning: Boolean = true

    /**
     * Gates the custom toast that startScan shows before a new scan starts.
     */
    private var scanOnStart: Boolean = true

    /**
     * Turned into Global.bShowAbout (1 or 0) in onCreate; the next instance opened in about mode
     * reads that value to decide whether it draws the about layout.
     */
    private var showAbout: Boolean = false

    /**
     * Chooses the about layout in onCreate; startScan skips the notification step for it and then
     * keeps the screen open instead of finishing.
     */
    private var aboutMode: Boolean = false

    /**
     * Together with a non-empty logPath, makes message 97 start LogWriterThread.
     */
    private var saveLog: Boolean = false

    private var showSystemNotification: Boolean = false

    /**
     * When set, postScanNotification posts message 20 two seconds later, and that cancels the
     * MESSAGE_ID notification just posted.
     */
    private var delayedNotify: Boolean = false

    /**
     * Passed to setScanCertificates; startScan also uses it to switch hasMalware on.
     */
    private var allowCancel: Boolean = false

    /**
     * Chooses DBManager.getVList over getMalwareList as the source of results in startScan and
     * message 97; also passed to setScanKeyboard.
     */
    private var useVList: Boolean = false

    /**
     * Passed to setScanApps; in message 92 it picks AppUtil.finishApp over finish().
     */
    private var finishAppOnExit: Boolean = false

    private var autoScan: Boolean = false

    /**
     * Passed to setScanNetwork in onCreate; startScan can set it to true later, after the config
     * is built, so that change only reaches intents built afterwards.
     */
    private var hasMalware: Boolean = false

    private var extendedScan: Boolean = false

    /**
     * Read from two extras in onCreate, the second read winning; it is cleared when
     * EnvironmentChecker reports a rooted device, and if still true it forces canFinish on. Passed
     * to setScanSystem.
     */
    private var rootDetected: Boolean = false

    /**
     * Its extra defaults to this field's own initial true. Message 100 finishes the activity only
     * when it is set, and showConfirmDialog then opens BackgroundScan instead of showing
     * exitDialog.
     */
    private var canFinish: Boolean = true

    private var useLocalDb: Boolean = false

    private var firstRun: Boolean = true

    private var keepAlive: Boolean = false

    private var bannerEnabled: Boolean = true

    private var checkVersion: Boolean = true

    private var reportEnabled: Boolean = true

    /**
     * onBackPressed does nothing unless this is true, and only the about layout sets it.
     */
    private var canGoBack: Boolean = false

    /**
     * Reads every setting from the launch intent, optionally draws the about layout, builds the
     * scanner and then starts the scan or defers it to a permission check; each step depends on
     * the fields set before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any setContentView call in the about branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero resource ids turn off the enter animation; onPause does the same for the exit.
        overridePendingTransition(0, 0)
        // Without an intent, onCreate returns before the handler and scanner exist, so neither
        // startScan nor any message path runs.
        val intent: Intent = getIntent() ?: return
        // Created first because the ScanManager and the startScan paths both post to it.
        scanHandler = ScanHandler(this, Looper.getMainLooper())
        showMainUi = intent.getBooleanExtra(FileScanOption.decode(""), true)
        val context = this as Context
        appLabel = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        rootDetected = intent.getBooleanExtra(FileScanOption.decode(""), false)
        aboutMode = intent.getBooleanExtra(FileScanOption.decode(""), false)
        // Global.bShowAbout holds the value a previous instance wrote at the end of its onCreate:
        // 1 draws the about layout, -1 closes at once, and any other value leaves the window with
        // no layout.
        if (aboutMode) {
            if (Global.bShowAbout == 1) {
                // The theme is applied only when the resource lookup returns a non-zero id.
                if (AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")) != 0) {
                    setTheme(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                }
                setContentView(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                val nameText = findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                val iconView = findViewById<ImageView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                val backButton = findViewById<RelativeLayout>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                nameText?.setText(AppUtil.getAppLable(getApplicationContext()))
                iconView?.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()))
                backButton?.setOnClickListener(View.OnClickListener { onBackPressed() })
                // Registers this activity as the banner callback so downloads started from the
                // about layout report back to onSetBannerImage.
                bannerListener = this
                Logger2.log(logTag, FileScanOption.decode("") + AppUtil.getConnectivityStatus(getApplicationContext()))
                statusText = findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                titleText = findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                // This is the first of two reads of rootDetected; the value read again later
                // replaces it for every other use.
                if (rootDetected) {
                    versionText = findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                    versionText?.setText(FileScanOption.decode("") + SmartMedicInfo.getInstance(getApplicationContext()).licenseKey)
                } else {
                    versionText = findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                    if (versionText != null) {
                        versionText?.setVisibility(View.GONE)
                    }
                }
                titleText?.setText(FileScanOption.decode("") + SmartMedicInfo.getInstance(getApplicationContext()).productName)
                statusText?.setText(FileScanOption.decode("") + SmartMedicInfo.getInstance(getApplicationContext()).serverStatus)
                // The only place that lets the back key close this activity.
                canGoBack = true
            } else if (Global.bShowAbout == -1) {
                // finish() only schedules the close; onCreate still runs to its end, so the
                // scanner is built and startScan still runs for this instance.
                finish()
                NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
            }
        } else {
            // Outside about mode the stored VList is cleared, so later getVList and checkVList
            // calls see only rows written after this launch.
            DBManager.getInstance(getApplicationContext()).deleteVList()
        }
        showToast = intent.getBooleanExtra(FileScanOption.decode(""), true)
        showProgressDialog = intent.getBooleanExtra(FileScanOption.decode(""), true)
        showErrorToast = intent.getBooleanExtra(FileScanOption.decode(""), false)
        fromBackground = intent.getBooleanExtra(FileScanOption.decode(""), false)
        showHeader = intent.getBooleanExtra(FileScanOption.decode(""), true)
        showResultScreen = intent.getBooleanExtra(FileScanOption.decode(""), true)
        runSilently = intent.getBooleanExtra(FileScanOption.decode(""), true)
        toastEnabled = intent.getBooleanExtra(FileScanOption.decode(""), true)
        showWarning = intent.getBooleanExtra(FileScanOption.decode(""), true)
        scanOnStart = intent.getBooleanExtra(FileScanOption.decode(""), true)
        showAbout = intent.getBooleanExtra(FileScanOption.decode(""), true)
        scanName = intent.getStringExtra(FileScanOption.decode(""))
        targetPackage = intent.getStringExtra(FileScanOption.decode(""))
        scanTarget = intent.getStringExtra(FileScanOption.decode(""))
        saveLog = intent.getBooleanExtra(FileScanOption.decode(""), false)
        logPath = intent.getStringExtra(FileScanOption.decode(""))
        showSystemNotification = intent.getBooleanExtra(FileScanOption.decode(""), false)
        delayedNotify = intent.getBooleanExtra(FileScanOption.decode(""), false)
        allowCancel = intent.getBooleanExtra(FileScanOption.decode(""), true)
        useVList = intent.getBooleanExtra(FileScanOption.decode(""), true)
        autoScan = intent.getBooleanExtra(FileScanOption.decode(""), true)
        finishAppOnExit = intent.getBooleanExtra(FileScanOption.decode(""), false)
        hasMalware = intent.getBooleanExtra(FileScanOption.decode(""), false)
        extendedScan = intent.getBooleanExtra(FileScanOption.decode(""), false)
        scanMode = intent.getIntExtra(FileScanOption.decode(""), 0)
        retryCount = intent.getIntExtra(FileScanOption.decode(""), 0)
        // Overwrites the value read in the about branch; the root check below may then clear it.
        rootDetected = intent.getBooleanExtra(FileScanOption.decode(""), false)
        // With no extra the current value, true, is kept.
        canFinish = intent.getBooleanExtra(FileScanOption.decode(""), canFinish)
        useLocalDb = intent.getBooleanExtra(FileScanOption.decode(""), false)
        firstRun = intent.getBooleanExtra(FileScanOption.decode(""), true)
        keepAlive = intent.getBooleanExtra(FileScanOption.decode(""), false)
        bannerEnabled = intent.getBooleanExtra(FileScanOption.decode(""), true)
        checkVersion = intent.getBooleanExtra(FileScanOption.decode(""), true)
        reportEnabled = intent.getBooleanExtra(FileScanOption.decode(""), true)
        packageName = intent.getStringExtra(FileScanOption.decode(""))
        scanSource = intent.getStringExtra(FileScanOption.decode(""))
        scanLevel = intent.getIntExtra(FileScanOption.decode(""), 1)
        // Removes this key from the launch intent, so any later read through getIntent() in this
        // instance no longer finds it.
        intent.removeExtra(FileScanOption.decode(""))
        // Each of these three strings falls back to a string resource when its extra is missing.
        dialogTitle = intent.getStringExtra(FileScanOption.decode("")) ?: getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        dialogMessage = intent.getStringExtra(FileScanOption.decode("")) ?: getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        dialogSubtitle = intent.getStringExtra(FileScanOption.decode("")) ?: getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        // Scan modes 1 and 2 are raised to 3
        if (scanMode in 1 until 3) {
            // Only 1 and 2 change: 2 becomes 3, while 0, 3, 5 or a negative value reach
            // setRetryCount unchanged.
            scanMode = 3
        }
        // On a rooted device rootDetected is forced false, which also stops it from forcing
        // canFinish below.
        val deviceRooted = EnvironmentChecker.isRooted(context)
        Logger2.log(logTag, FileScanOption.decode("") + deviceRooted)
        if (deviceRooted) {
            rootDetected = false
        }
        // Example: the extra is true on a device that is not rooted, so canFinish becomes true
        // whatever its own extra said, and message 100 will then finish the activity.
        if (rootDetected) {
            canFinish = true
        }
        // Written after the about branch has read it, so the value affects the next instance, not
        // this one; -1 is never written here.
        Global.bShowAbout = if (showAbout) 1 else 0
        Global.bShowToast = toastEnabled
        Global.bShowWarning = showWarning
        Logger2.log(logTag, FileScanOption.decode("") + CommonUtil.getVersion())
        Logger2.log(logTag, FileScanOption.decode("") + showToast)
        Logger2.log(logTag, FileScanOption.decode("") + bannerEnabled)
        Logger2.log(logTag, FileScanOption.decode("") + checkVersion)
        Logger2.log(logTag, FileScanOption.decode("") + allowCancel)
        Logger2.log(logTag, FileScanOption.decode("") + autoScan)
        Logger2.log(logTag, FileScanOption.decode("") + keepAlive)
        Logger2.log(logTag, FileScanOption.decode("") + showProgressDialog)
        Logger2.log(logTag, FileScanOption.decode("") + showErrorToast)
        Logger2.log(logTag, FileScanOption.decode("") + fromBackground)
        Logger2.log(logTag, FileScanOption.decode("") + showHeader)
        Logger2.log(logTag, FileScanOption.decode("") + showResultScreen)
        Logger2.log(logTag, FileScanOption.decode("") + toastEnabled)
        Logger2.log(logTag, FileScanOption.decode("") + showWarning)
        Logger2.log(logTag, FileScanOption.decode("") + toastEnabled)
        Logger2.log(logTag, FileScanOption.decode("") + aboutMode)
        Logger2.log(logTag, FileScanOption.decode("") + showSystemNotification)
        Logger2.log(logTag, FileScanOption.decode("") + delayedNotify)
        Logger2.log(logTag, FileScanOption.decode("") + scanOnStart)
        Logger2.log(logTag, FileScanOption.decode("") + saveLog)
        Logger2.log(logTag, FileScanOption.decode("") + logPath)
        Logger2.log(logTag, FileScanOption.decode("") + showMainUi)
        // The builder setter names do not match the field names; this pairing is what the scanner
        // receives, for example scanMode goes to setRetryCount and scanLevel to setTimeoutSeconds.
        val builder = ScanConfigBuilder()
            .setScanCertificates(allowCancel)
            .setScanPackages(autoScan)
            .setScanKeyboard(useVList)
            .setScanApps(finishAppOnExit)
            .setScanNetwork(hasMalware)
            .setUploadLogs(extendedScan)
            .setRetryCount(scanMode)
            .setScanLevel(retryCount)
            .setScanSystem(rootDetected)
            .setAllowOffline(useLocalDb)
            .setScanClipboard(firstRun)
            .setScanRoot(keepAlive)
            .setLicenseKey(packageName)
            .setScanAccessibility(checkVersion)
            .setScanVirtual(bannerEnabled)
            .setScanOverlay(reportEnabled)
            .setReportUrl(scanSource)
            .setTimeoutSeconds(scanLevel)
        val config: ScanConfig2 = builder.build()
        // scanHandler has already been set at this point; the fallback only builds a new handler
        // if it were null.
        val handler: Handler = scanHandler ?: ScanHandler(this, Looper.getMainLooper())
        // Stored in the companion object, so it replaces any scanner from an earlier instance, and
        // setRootFlag and the dialog buttons reach this one.
        setMVaccineScanner(ScanManager(context, config, handler))
        // The receiver exists only when SDK_INT is above 33; on lower levels nothing here reacts
        // to that broadcast.
        if (Build.VERSION.SDK_INT > 33) {
            val filter = IntentFilter()
            filter.addAction(FileScanOption.decode(""))
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    // Ignores any broadcast whose action is not the expected one.
                    if (intent.action != StringDecoder.decode("")) {
                        return
                    }
                    // A non-empty VList means results exist, so the result notification is posted;
                    // otherwise the scan-in-progress notification is posted again.
                    if (DBManager.getInstance(this@BackgroundScanActivity.getApplicationContext()).getVList().size > 0) {
                        showResultNotification()
                    } else {
                        postScanNotification()
                    }
                }
            }
            // Apps targeting 33 or above use the overload that takes receiver flags; others use
            // the plain overload.
            if (getApplicationInfo().targetSdkVersion >= 33) {
                registerReceiver(receiver, filter, 4)
            } else {
                registerReceiver(receiver, filter)
            }
        }
        // When Global.isAllowedNoti is false the scan starts without any check; only when it is
        // already true is the permission checked again.
        if (!Global.isAllowedNoti) {
            startScan()
            return
        }
        if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
            Logger2.log(logTag, FileScanOption.decode(""))
            // A missing permission reports 1300 and does not start the scan or finish; a later
            // onRequestPermissionsResult for request 12233 can start it.
            ActivityLauncher.sendResult(this, 1300)
        } else {
            Global.isAllowedNoti = true
            startScan()
        }
    }

    /**
     * Takes one of three paths. A matching scanTarget records a VList row and posts 97. A running
     * scan or about mode reuses stored results. Any other case posts 100 and calls scanNow on a
     * new thread.
     */
    private fun startScan() {
        // Both null and empty become an empty string, so later comparisons never see null.
        if (scanName == null || scanName == "") {
            scanName = ""
        }
        // The toast and notification step is skipped in about mode and when scanName equals one
        // fixed token.
        if (!aboutMode && FileScanOption.decode("") != scanName) {
            if (!AppUtil.isRun()) {
                if (scanOnStart) {
                    // The duration only goes to showCustomToast's log line; the toast shown there
                    // always uses LENGTH_LONG.
                    if (canFinish) {
                        showCustomToast(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")), 2000)
                    } else {
                        showCustomToast(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")), 10000)
                    }
                }
            } else if (toastEnabled) {
                Toast.makeText(getApplicationContext(), getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), Toast.LENGTH_SHORT).show()
            }
            postScanNotification()
        }
        // hasMalware is switched on when allowCancel is set and none of the other options is
        if (allowCancel && !finishAppOnExit && !hasMalware && !extendedScan) {
            // Example: allowCancel true with finishAppOnExit, hasMalware and extendedScan all
            // false gives hasMalware true; the scanner built in onCreate still has the old value.
            hasMalware = true
        }
        // Needs scanTarget to be non-null, non-empty and to contain one fixed token.
        if (scanTarget != null && "" != scanTarget && scanTarget?.contains(FileScanOption.decode("")) == true) {
            // A row is inserted only if none exists for targetPackage, so relaunching with the
            // same target does not add duplicates.
            if (!DBManager.getInstance(getApplicationContext()).checkVList(targetPackage ?: "")) {
                DBManager.getInstance(getApplicationContext()).insertVList("", targetPackage ?: "", scanTarget ?: "", FileScanOption.decode(""))
            }
            // Message 97 is handled on the main looper after startScan returns, and it reloads the
            // list just written.
            scanHandler?.sendEmptyMessage(97)
        } else {
            Logger2.log(logTag, FileScanOption.decode("") + Global.bShowAbout)
            Logger2.log(logTag, FileScanOption.decode("") + AppUtil.isRun())
            if (AppUtil.isRun() || aboutMode) {
                // The check reduces to bShowAbout == 0 or not about mode, so an about screen
                // opened with bShowAbout 1 stays open while a scan runs; any other case reports
                // 1111 and closes.
                if (Global.scanRunning) {
                    if (Global.bShowAbout == 0 || Global.bShowAbout != 0 && !aboutMode) {
                        ActivityLauncher.sendResult(this, 1111)
                        finish()
                    }
                } else {
                    // If renewalVList throws, the error is logged and scanResults keeps its
                    // earlier value, which is null on a first run, so the no-results branch
                    // handles it.
                    try {
                        scanResults = if (useVList) {
                            DBManager.getInstance(getApplicationContext()).renewalVList(getApplicationContext().getPackageManager(), DBManager.getInstance(getApplicationContext()).getVList())
                        } else {
                            DBManager.getInstance(getApplicationContext()).renewalVList(getApplicationContext().getPackageManager(), DBManager.getInstance(getApplicationContext()).getMalwareList())
                        }
                    } catch (ex: Exception) {
                        Logger2.error(logTag, FileScanOption.decode("") + ex.message)
                    }
                    if (scanResults != null && !scanResults!!.isEmpty()) {
                        // finish() is called before message 97 is handled, so in that handler
                        // isFinishing is true and dialogs guarded by it are not shown.
                        scanHandler?.sendEmptyMessage(97)
                        finish()
                    } else if (Global.bShowAbout == 0 || Global.bShowAbout != 0 && !aboutMode) {
                        if (scanResults != null) {
                            if (!scanResults!!.isEmpty()) {
                                scanHandler?.sendEmptyMessage(97)
                                finish()
                            } else {
                                ActivityLauncher.sendResult(this, 1000)
                                finish()
                            }
                        } else {
                            ActivityLauncher.sendResult(this, 1000)
                            finish()
                        }
                    }
                }
            } else {
                // Posted before the scan starts; message 100 reports 1400 and closes the activity
                // when canFinish is set, while the worker thread keeps scanning through the
                // companion's ScanManager.
                scanHandler?.sendEmptyMessage(100)
                try {
                    // scanNow runs off the main thread; if no scanner is stored, the thread ends
                    // without doing anything.
                    Thread {
                        getMVaccineScanner()?.scanNow()
                    }.start()
                } catch (ex: OutOfMemoryError) {
                    // This catch covers only creating and starting the thread; errors thrown
                    // inside scanNow stay on the worker thread.
                    ActivityLauncher.sendResult(this, 1000)
                    finish()
                }
            }
        }
    }

    /**
     * Posts the scan-in-progress notification, whose tap reopens this activity with the current
     * flags, and can schedule its cancellation.
     */
    private fun postScanNotification() {
        val context = this as Context
        val content = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        val title = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        val largeContent = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        // Fields not copied here, such as scanName, logPath and the config-only flags, fall back
        // to their extra defaults in the reopened instance.
        val intent = Intent(getApplicationContext(), BackgroundScanActivity::class.java)
        intent.putExtra(FileScanOption.decode(""), showToast)
        intent.putExtra(FileScanOption.decode(""), bannerEnabled)
        intent.putExtra(FileScanOption.decode(""), checkVersion)
        intent.putExtra(FileScanOption.decode(""), allowCancel)
        intent.putExtra(FileScanOption.decode(""), useVList)
        intent.putExtra(FileScanOption.decode(""), keepAlive)
        intent.putExtra(FileScanOption.decode(""), autoScan)
        intent.putExtra(FileScanOption.decode(""), showProgressDialog)
        intent.putExtra(FileScanOption.decode(""), fromBackground)
        intent.putExtra(FileScanOption.decode(""), showErrorToast)
        intent.putExtra(FileScanOption.decode(""), hasMalware)
        intent.putExtra(FileScanOption.decode(""), extendedScan)
        intent.putExtra(FileScanOption.decode(""), showResultScreen)
        intent.putExtra(FileScanOption.decode(""), runSilently)
        intent.putExtra(FileScanOption.decode(""), canFinish)
        intent.putExtra(FileScanOption.decode(""), rootDetected)
        intent.putExtra(FileScanOption.decode(""), scanOnStart)
        intent.putExtra(FileScanOption.decode(""), showMainUi)
        intent.putExtra(FileScanOption.decode(""), showAbout)
        intent.putExtra(FileScanOption.decode(""), true)
        intent.addFlags(872415232)
        val pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 201326592)
        // With showResultScreen false no notification is posted, but the delayed cancel below can
        // still be scheduled.
        if (showResultScreen) {
            // The decoded value is not used.
            FileScanOption.decode("")
            val iconType = FileScanOption.decode("")
            Logger2.log(logTag, FileScanOption.decode("") + Build.VERSION.SDK_INT)
            val built = NotificationHelper.buildNotification(getApplicationContext(), pendingIntent, title, content, largeContent, AppUtil.getResourceId(context, FileScanOption.decode(""), iconType), showSystemNotification, fromBackground, false)
            notificationManager = getSystemService(FileScanOption.decode("")) as NotificationManager?
            notificationManager?.notify(Global.MESSAGE_ID, built)
            notificationManager?.cancel(Global.MESSAGE_ID1)
        }
        if (delayedNotify) {
            // Message 20 cancels MESSAGE_ID two seconds later, so the progress notification shows
            // only briefly.
            scanHandler?.sendEmptyMessageDelayed(20, 2000L)
        }
    }

    /**
     * After results are found, either hands off to BackgroundScan or asks whether to open the
     * result log. The dialog is always built, even when canFinish means it is never shown.
     */
    private fun showConfirmDialog() {
        val context = this as Context
        exitDialog = AlertDialog.Builder(context)
            .setTitle(getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode(""))))
            .setMessage(getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode(""))))
            .setCancelable(false)
            .setPositiveButton(FileScanOption.decode(""), DialogInterface.OnClickListener { dialog, which -> startResultLog() })
            .setNegativeButton(FileScanOption.decode(""), DialogInterface.OnClickListener { dialog, which ->
                ActivityLauncher.sendResult(this, 1100)
                Logger2.log(logTag, FileScanOption.decode("") + AppUtil.isRun())
                finish()
                // These cancellations run after finish() is called, which is fine because finish()
                // only schedules the close.
                if (FileScanOption.decode("") == scanName) {
                    NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                    NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID1)
                }
            })
            .create()
        // With canFinish set, BackgroundScan gets the flags instead and exitDialog stays hidden;
        // without it the dialog is shown unless the activity is already finishing.
        if (canFinish) {
            val intent = Intent(getApplicationContext(), BackgroundScan::class.java)
            intent.putExtra(FileScanOption.decode(""), scanName)
            intent.putExtra(FileScanOption.decode(""), false)
            intent.putExtra(FileScanOption.decode(""), showSystemNotification)
            intent.putExtra(FileScanOption.decode(""), delayedNotify)
            intent.putExtra(FileScanOption.decode(""), showResultScreen)
            intent.putExtra(FileScanOption.decode(""), runSilently)
            intent.putExtra(FileScanOption.decode(""), useVList)
            intent.putExtra(FileScanOption.decode(""), fromBackground)
            intent.putExtra(FileScanOption.decode(""), finishAppOnExit)
            ActivityLauncher.launch(context, intent)
        } else if (!isFinishing) {
            exitDialog?.show()
        }
    }

    /**
     * Started for a result with Global.REQUEST_CODE so onActivityResult can match the reply.
     */
    private fun startResultLog() {
        val intent = Intent(getApplicationContext(), ResultLogActivity::class.java)
        intent.putExtra(FileScanOption.decode(""), scanName)
        intent.putExtra(FileScanOption.decode(""), false)
        intent.putExtra(FileScanOption.decode(""), fromBackground)
        intent.putExtra(FileScanOption.decode(""), showSystemNotification)
        intent.putExtra(FileScanOption.decode(""), delayedNotify)
        intent.putExtra(FileScanOption.decode(""), showResultScreen)
        intent.putExtra(FileScanOption.decode(""), runSilently)
        intent.putExtra(FileScanOption.decode(""), useVList)
        intent.putExtra(FileScanOption.decode(""), showAbout)
        startActivityForResult(intent, Global.REQUEST_CODE)
    }

    /**
     * Replaces the progress notification with one that opens ResultLogActivity, then reports 1300
     * if notifications are not allowed; the notify call is made before that check.
     */
    private fun showResultNotification() {
        Logger2.log(logTag, FileScanOption.decode(""))
        val context = this as Context
        val content = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        val title = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        val largeContent = getString(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
        // Built with the activity as context, while postScanNotification uses the application
        // context.
        val intent = Intent(context, ResultLogActivity::class.java)
        intent.putExtra(FileScanOption.decode(""), scanName)
        intent.putExtra(FileScanOption.decode(""), false)
        intent.putExtra(FileScanOption.decode(""), showToast)
        intent.putExtra(FileScanOption.decode(""), bannerEnabled)
        intent.putExtra(FileScanOption.decode(""), checkVersion)
        intent.putExtra(FileScanOption.decode(""), allowCancel)
        intent.putExtra(FileScanOption.decode(""), useVList)
        intent.putExtra(FileScanOption.decode(""), keepAlive)
        intent.putExtra(FileScanOption.decode(""), autoScan)
        intent.putExtra(FileScanOption.decode(""), showProgressDialog)
        intent.putExtra(FileScanOption.decode(""), fromBackground)
        intent.putExtra(FileScanOption.decode(""), showErrorToast)
        intent.putExtra(FileScanOption.decode(""), hasMalware)
        intent.putExtra(FileScanOption.decode(""), extendedScan)
        // Keys put twice carry the same field values, so the later put leaves the extra unchanged.
        intent.putExtra(FileScanOption.decode(""), showResultScreen)
        intent.putExtra(FileScanOption.decode(""), runSilently)
        intent.putExtra(FileScanOption.decode(""), showSystemNotification)
        intent.putExtra(FileScanOption.decode(""), delayedNotify)
        intent.putExtra(FileScanOption.decode(""), rootDetected)
        intent.putExtra(FileScanOption.decode(""), canFinish)
        intent.putExtra(FileScanOption.decode(""), showResultScreen)
        intent.putExtra(FileScanOption.decode(""), runSilently)
        intent.putExtra(FileScanOption.decode(""), useVList)
        intent.putExtra(FileScanOption.decode(""), showAbout)
        intent.putExtra(FileScanOption.decode(""), FileScanOption.decode(""))
        intent.addFlags(872415232)
        val pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 201326592)
        FileScanOption.decode("")
        val iconType = FileScanOption.decode("")
        val built = NotificationHelper.buildNotification(getApplicationContext(), pendingIntent, title, content, largeContent, AppUtil.getResourceId(context, FileScanOption.decode(""), iconType), showSystemNotification, fromBackground, false)
        notificationManager = getSystemService(FileScanOption.decode("")) as NotificationManager?
        notificationManager?.cancel(Global.MESSAGE_ID)
        notificationManager?.notify(Global.MESSAGE_ID1, built)
        if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
            Logger2.log(logTag, FileScanOption.decode(""))
            ActivityLauncher.sendResult(this, 1300)
        }
    }

    /**
     * Back is ignored unless the about layout set canGoBack, and notifyResult goes through the
     * same check.
     */
    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

    /**
     * Dismisses every dialog that is still referenced before the window goes away, then
     * unregisters the receiver if one was registered.
     */
    override fun onDestroy() {
        Logger2.log(logTag, FileScanOption.decode(""))
        if (pendingDialog != null) {
            pendingDialog?.dismiss()
        }
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
        if (exitDialog != null) {
            exitDialog?.dismiss()
        }
        if (notifyDialog != null) {
            notifyDialog?.dismiss()
        }
        if (confirmDialog != null) {
            confirmDialog?.dismiss()
        }
        if (infoDialog != null) {
            infoDialog?.dismiss()
        }
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
        super.onDestroy()
    }

    /**
     * Passes ResultLogActivity's result code on as this activity's result and closes; other
     * request codes only log.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log(logTag, FileScanOption.decode("") + resultCode)
        if (requestCode == Global.REQUEST_CODE) {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Releases what onStart acquired, on the same SDK 33 and above condition, so the two calls
     * stay paired across stop and start cycles.
     */
    override fun onStop() {
        Logger2.log(logTag, FileScanOption.decode(""))
        super.onStop()
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.releasePermission(this, permissionRequest)
            permissionRequest = null
        }
    }

    override fun onResume() {
        Logger2.log(logTag, FileScanOption.decode(""))
        super.onResume()
    }

    /**
     * The callback given to acquirePermission only logs.
     */
    override fun onStart() {
        Logger2.log(logTag, FileScanOption.decode(""))
        super.onStart()
        if (Build.VERSION.SDK_INT >= 33) {
            permissionRequest = PermissionHelper.acquirePermission(this, 0) { logState() }
        }
    }

    /**
     * Handles only request code 12233. A grant, where 0 is PackageManager.PERMISSION_GRANTED,
     * starts the scan; a denial or an empty result opens PermissionAlertActivity, reports 1300 and
     * closes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 12233) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                Global.isAllowedNoti = true
                startScan()
                return
            }
            // Clearing the flag means the next launch skips the permission check in onCreate and
            // starts the scan directly.
            Global.isAllowedNoti = false
            startActivity(Intent(this as Context, PermissionAlertActivity::class.java))
            ActivityLauncher.sendResult(this, 1300)
            finish()
        }
    }

    /**
     * Turns off the exit animation to match the enter animation in onCreate.
     */
    override fun onPause() {
        Logger2.log(logTag, FileScanOption.decode(""))
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onRestart() {
        Logger2.log(logTag, FileScanOption.decode(""))
        super.onRestart()
    }

    /**
     * Used when a result dialog cannot be shown because the activity is finishing; it hands the
     * result code, message text and at most the first extra to BackgroundScan, and any further
     * extras are ignored.
     */
    private fun launchBackgroundScan(code: Int, message: String?, vararg extras: String?) {
        val intent = Intent(getApplicationContext(), BackgroundScan::class.java)
        intent.putExtra(FileScanOption.decode(""), true)
        intent.putExtra(FileScanOption.decode(""), scanName)
        intent.putExtra(FileScanOption.decode(""), false)
        intent.putExtra(FileScanOption.decode(""), showSystemNotification)
        intent.putExtra(FileScanOption.decode(""), delayedNotify)
        intent.putExtra(FileScanOption.decode(""), code)
        intent.putExtra(FileScanOption.decode(""), message)
        intent.putExtra(FileScanOption.decode(""), useVList)
        intent.putExtra(FileScanOption.decode(""), finishAppOnExit)
        intent.addFlags(603979776)
        if (extras.isNotEmpty()) {
            intent.putExtra(FileScanOption.decode(""), extras[0])
        }
        ActivityLauncher.launch(this as Context, intent)
    }

    /**
     * Runs only for non-empty bitmaps of one category. It fills the banner list round-robin with
     * up to getBannerCount cells, skips banners whose target package is installed, and hides the
     * list when none are placed.
     */
    override fun onSetBannerImage(category: String?, bitmaps: List<Bitmap>?) {
        if (bitmaps != null && bitmaps.isNotEmpty() && category == FileScanOption.decode("")) {
            Logger2.log(logTag, FileScanOption.decode(""))
            val context = this as Context
            val bannerList = findViewById<LinearLayout>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
            val bannerWrapper = findViewById<LinearLayout>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
            // The containers become visible before the checks below, so if the counts do not match
            // they stay visible with no cells in them.
            bannerList?.visibility = View.VISIBLE
            bannerWrapper?.visibility = View.VISIBLE
            // Requires Global.mainBtmBanners to match the bitmap count, because index i is used in
            // both lists to mean the same banner.
            if (BannerSettings.getBannerCount(getApplicationContext()) >= 1 && Global.mainBtmBanners.size == bitmaps.size) {
                // Walk the banners round-robin, starting after the one shown last
                val startIndex = pickBannerStart(bitmaps.size)
                var slot = 0
                var index = startIndex
                while (true) {
                    // Banners whose target package is installed are skipped and do not use a slot.
                    if (!AppUtil.isBannerUrlPkgInstalled(getApplicationContext(), (Global.mainBtmBanners.get(index) as BannerItem).url)) {
                        val bitmap = bitmaps.get(index)
                        val item = Global.mainBtmBanners.get(index) as BannerItem
                        val cell = layoutInflater.inflate(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")), null) as LinearLayout
                        val titleView = cell.findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                        val descView = cell.findViewById<TextView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                        val imageView = cell.findViewById<ImageView>(AppUtil.getResourceId(context, FileScanOption.decode(""), FileScanOption.decode("")))
                        imageView?.setClipToOutline(true)
                        titleView?.text = item.title
                        descView?.text = item.url
                        imageView?.setImageBitmap(bitmap)
                        cell.setOnClickListener(View.OnClickListener {
                            // URLs containing one fixed token open through launchMarket; all
                            // others open as web pages.
                            if (item.url.contains(FileScanOption.decode(""))) {
                                AppUtil.launchMarket(getApplicationContext(), item.url)
                            } else {
                                AppUtil.launchWebpage(getApplicationContext(), item.url)
                            }
                        })
                        bannerList?.addView(cell)
                        slot++
                    }
                    // Saves the index while exactly one banner has been placed; pickBannerStart
                    // reads it to choose where the next call starts.
                    if (slot == 1) {
                        BannerSettings.setLastBannerIndex(getApplicationContext(), index)
                    }
                    // Stops once the configured number of banners has been placed.
                    if (slot >= BannerSettings.getBannerCount(getApplicationContext())) {
                        break
                    }
                    if (++index >= bitmaps.size) {
                        index = 0
                    }
                    // Stops after one full lap. Example: three banners, last index 1 and count 2,
                    // none installed: start at 2, place 2, wrap to 0, place 0, break with slot 2.
                    if (index == startIndex) {
                        break
                    }
                }
                // Every banner was skipped, so both containers are hidden again.
                if (slot < 1) {
                    bannerList?.visibility = View.GONE
                    bannerWrapper?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Starts one banner download for a category; a null category starts nothing.
     */
    override fun onExeBannerDownloadAsyncTask(category: String?, url: String?) {
        Logger2.log(logTag, FileScanOption.decode(""))
        if (bannerListener == null) {
            bannerListener = this
        }
        val listener = bannerListener ?: return
        if (category != null) {
            // THREAD_POOL_EXECUTOR lets several banner downloads run in parallel instead of
            // queueing on the serial default.
            BannerDownloadAsyncTask(getApplicationContext(), category, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
        }
    }

    /**
     * Same as the single-URL version, but passes every URL as task parameters.
     */
    override fun onExeBannerDownloadAsyncTask(category: String?, urls: Array<String>?) {
        Logger2.log(logTag, FileScanOption.decode(""))
        if (bannerListener == null) {
            bannerListener = this
        }
        val listener = bannerListener ?: return
        if (category != null) {
            val task = BannerDownloadAsyncTask(getApplicationContext(), category, listener)
            if (urls != null) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *urls.copyOf())
            } else {
                // A null URL array starts the task with no parameters.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Shows a centred toast from layoutRes only when no toast is stored in the companion; while
     * one is stored, further calls do nothing until cancelToast clears it.
     */
    private fun showCustomToast(layoutRes: Int, duration: Int) {
        Logger2.log(logTag, FileScanOption.decode("") + duration)
        try {
            if (toast == null) {
                toast = Toast(getApplicationContext())
                toast?.view = LayoutInflater.from(getApplicationContext()).inflate(layoutRes, null)
                toast?.setGravity(Gravity.CENTER, 0, 0)
                toast?.duration = Toast.LENGTH_LONG
                toast?.show()
            }
        } catch (ex: OutOfMemoryError) {
            Logger2.error(logTag, FileScanOption.decode("") + ex.message)
        }
    }

    /**
     * Cancels and clears the shared toast so the next showCustomToast call can show a new one;
     * with no toast stored it does nothing.
     */
    private fun cancelToast() {
        if (toast == null) {
            return
        }
        toast?.cancel()
        toast = null
    }

    /**
     * Public entry that behaves like the back key, so it closes the screen only when canGoBack is
     * set.
     */
    fun notifyResult() = onBackPressed()

    private fun logState() {
        Logger2.log(logTag, FileScanOption.decode(""))
    }

    /**
     * Returns the index after the last stored one, or 0 when that runs past the end. Example: four
     * banners with last index 3 gives 4, which is above 3, so 0; last index 1 gives 2.
     */
    private fun pickBannerStart(bannerCount: Int): Int {
        val maxIndex = BannerSettings.getLastBannerIndex(getApplicationContext()) + 1
        return if (bannerCount - 1 < maxIndex) 0 else maxIndex
    }

    /**
     * Shared by all instances and kept after each activity is destroyed.
     */
    companion object {
        /**
         * Replaced by every onCreate, so the most recent launch's scanner is the one all callers
         * reach.
         */
        private var scanner: ScanManager? = null

        private val logTag: String = ""

        /**
         * Called from message 97 with the result list when results exist.
         */
        private var scanListener: ScanResultListener? = null

        private const val DELAY_MS: Long = 1000L

        private const val POLL_INTERVAL_MS: Long = 10L

        /**
         * The one toast shown by showCustomToast; it stays set until cancelToast clears it.
         */
        private var toast: Toast? = null

        /**
         * Replaces any listener set before; only one is kept.
         */
        @JvmStatic
        fun SetScanListener(listener: ScanResultListener) {
            scanListener = listener
        }

        /**
         * Wraps a Kotlin function in a ScanResultListener so callers can pass a lambda.
         */
        @JvmStatic
        fun SetScanListener(listener: (ArrayList<*>?) -> Unit) {
            scanListener = object : ScanResultListener {
                override fun onScanComplete(result: ArrayList<*>?) {
                    listener(result)
                }
            }
        }

        fun getMVaccineScanner(): ScanManager? = scanner

        fun setMVaccineScanner(scanner: ScanManager?) {
            this.scanner = scanner
        }

        @JvmField
        var rootFlag: Int = 0

        /**
         * Forwards the value to the current scanner's setRootingAction; with no scanner created
         * yet it does nothing.
         */
        fun setRootFlag(rootFlag: Int) {
            val manager = getMVaccineScanner() ?: return
            manager.setRootingAction(rootFlag)
        }
    }

    /**
     * Handles every code posted to ScanHandler. Result branches report a code through sendResult;
     * when runSilently is set most of them first show a dialog, or pass the result to
     * BackgroundScan if the activity is finishing. Codes not listed are ignored.
     */
    private fun handleMessage(msg: Message) {
        when (msg.what) {
            // Shows a toast, reports 1000, clears the custom toast and closes.
            5 -> {
                Global.toastMessage(getApplicationContext(), 5)
                ActivityLauncher.sendResult(this, 1000)
                cancelToast()
                finish()
            }

            // Posted by postScanNotification when delayedNotify is set; it removes the progress
            // notification.
            20 -> {
                NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
            }

            // The bundle may carry a title that is appended to the message; OK reports 1250 with
            // that title and closes.
            200 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    if (scanTitle != null && scanTitle.length != 0) {
                        scanMessage = StringBuilder().insert(0, scanMessage).append(FileScanOption.decode("")).append(scanTitle).toString()
                    }
                    var title: String
                    try {
                        title = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    } catch (ex: PackageManager.NameNotFoundException) {
                        title = FileScanOption.decode("")
                    }
                    infoDialog = AlertDialog.Builder(this).setTitle(title).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1250, scanTitle)
                        finish()
                    }).create()
                    if (!isFinishing) {
                        infoDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1250, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1250, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1250, scanTitle)
                }
            }

            9 -> {
                if (showToast) {
                    Global.toastMessage(getApplicationContext(), 9)
                }
            }

            // Gated by showToast rather than showProgressDialog; this dialog cannot be cancelled,
            // and while finishing a toast is shown instead.
            10 -> {
                if (showToast) {
                    progressDialog = ProgressDialog(this)
                    progressDialog?.setProgressStyle(0)
                    progressDialog?.setCancelable(false)
                    progressDialog?.setMessage(getString(AppUtil.getResourceId(getApplicationContext(), FileScanOption.decode(""), FileScanOption.decode(""))))
                    if (!isFinishing) {
                        progressDialog?.show()
                    } else {
                        Global.toastMessage(getApplicationContext(), 10)
                    }
                }
            }

            // Dismissal happens only while not finishing; onDestroy dismisses these dialogs in the
            // finishing case.
            11 -> {
                if (!isFinishing) {
                    progressDialog?.dismiss()
                }
                if (!isFinishing) {
                    notifyDialog?.dismiss()
                }
            }

            // Unlike message 10 this dialog stays cancellable.
            12 -> {
                if (showProgressDialog) {
                    progressDialog = ProgressDialog(this)
                    progressDialog?.setProgressStyle(0)
                    progressDialog?.setMessage(getString(AppUtil.getResourceId(getApplicationContext(), FileScanOption.decode(""), FileScanOption.decode(""))))
                    if (!isFinishing) {
                        progressDialog?.show()
                    } else {
                        Global.toastMessage(getApplicationContext(), 12)
                    }
                }
            }

            13 -> {
                if (showToast) {
                    Global.toastMessage(getApplicationContext(), 13)
                }
            }

            // Shown without any flag check.
            14 -> {
                Global.toastMessage(getApplicationContext(), 14)
            }

            15 -> {
                if (showErrorToast) {
                    Global.toastMessage(getApplicationContext(), 15)
                }
            }

            // Error dialog: the base message gets SmartMedic's last error appended when one
            // exists. Example: base "Failed", message "m", code 7, detail "d" gives
            // "Failed(m.7.d)".
            92 -> {
                if (runSilently) {
                    cancelToast()
                    var title: String
                    try {
                        title = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    } catch (ex: Resources.NotFoundException) {
                        title = FileScanOption.decode("")
                    }
                    var errorMessage: String = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    val lastError = SmartMedic.getLastError()
                    if (lastError != null) {
                        errorMessage = StringBuilder().insert(0, errorMessage).append('(').append(lastError.message).append('.').append(lastError.code).append('.').append(lastError.detail).append(')').toString()
                    }
                    // OK clears the checker state, reports 1240, removes the progress
                    // notification, sets rooting action 2 and closes either the app or just this
                    // activity.
                    confirmDialog = AlertDialog.Builder(this).setTitle(title).setMessage(errorMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        EnvironmentChecker.clearState(getApplicationContext())
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1240)
                        NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                        getMVaccineScanner()?.setRootingAction(2)
                        if (finishAppOnExit) {
                            AppUtil.finishApp(this)
                        } else {
                            finish()
                        }
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else {
                        launchBackgroundScan(1240, errorMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1240)
                }
            }

            // The title is split on a separator token; two non-empty parts are both appended
            // around fixed text, otherwise only the first part is shown. OK reports 1200, removes
            // the notification, sets rooting action 2 and closes the app.
            93 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    if (scanTitle != null && scanTitle.length != 0) {
                        val parts = scanTitle.split(FileScanOption.decode(""))
                        val suffix = if (parts.size == 2 && parts.get(0).length != 0 && parts.get(1).length != 0) StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).append(parts.get(1)).toString() else StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).toString()
                        scanMessage += suffix
                    }
                    confirmDialog = AlertDialog.Builder(this).setTitle(appLabel).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1200, scanTitle)
                        NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                        getMVaccineScanner()?.setRootingAction(2)
                        AppUtil.finishApp(this)
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1200, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1200, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1200, scanTitle)
                }
            }

            // Handled the same way as 93, with the same result code 1200 and app close on OK.
            94 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode("")))
                    if (scanTitle != null && scanTitle.length != 0) {
                        val parts = scanTitle.split(FileScanOption.decode(""))
                        val suffix = if (parts.size == 2 && parts.get(0).length != 0 && parts.get(1).length != 0) StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).append(parts.get(1)).toString() else StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).toString()
                        scanMessage += suffix
                    }
                    confirmDialog = AlertDialog.Builder(this).setTitle(appLabel).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1200, scanTitle)
                        NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                        getMVaccineScanner()?.setRootingAction(2)
                        AppUtil.finishApp(this)
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1200, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1200, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1200, scanTitle)
                }
            }

            // Base text is dialogSubtitle. OK reports 1220 and sets rooting action 1 but neither
            // closes the activity nor cancels the notification.
            95 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = dialogSubtitle
                    if (scanTitle != null && scanTitle.length != 0) {
                        val parts = scanTitle.split(FileScanOption.decode(""))
                        val suffix = if (parts.size == 2 && parts.get(0).length != 0 && parts.get(1).length != 0) StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).append(parts.get(1)).toString() else StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).toString()
                        scanMessage += suffix
                    }
                    confirmDialog = AlertDialog.Builder(this).setTitle(appLabel).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1220, scanTitle)
                        getMVaccineScanner()?.setRootingAction(1)
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1220, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1220, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1220, scanTitle)
                }
            }

            // Base text is dialogMessage. Both buttons report 1210; the positive one also removes
            // the notification, sets rooting action 2 and closes, while the negative one sets
            // action 1 and keeps the activity open.
            96 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = dialogMessage
                    if (scanTitle != null && scanTitle.length != 0) {
                        val parts = scanTitle.split(FileScanOption.decode(""))
                        val suffix = if (parts.size == 2 && parts.get(0).length != 0 && parts.get(1).length != 0) StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).append(parts.get(1)).toString() else StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).toString()
                        scanMessage += suffix
                    }
                    confirmDialog = AlertDialog.Builder(this).setTitle(appLabel).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1210, scanTitle)
                        NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                        getMVaccineScanner()?.setRootingAction(2)
                        finish()
                    }).setNegativeButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1210, scanTitle)
                        getMVaccineScanner()?.setRootingAction(1)
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1210, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1210, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1210, scanTitle)
                }
            }

            // Reloads the results. An empty list reports 1000 and closes. A null or non-empty list
            // continues: the log is written if configured, the listener is called, 1001 is
            // reported and, with runSilently, the result notification and confirm step follow.
            97 -> {
                cancelToast()
                if (useVList) {
                    scanResults = DBManager.getInstance(getApplicationContext()).renewalVList(getApplicationContext().getPackageManager(), DBManager.getInstance(getApplicationContext()).getVList())
                } else {
                    scanResults = DBManager.getInstance(getApplicationContext()).renewalVList(getApplicationContext().getPackageManager(), DBManager.getInstance(getApplicationContext()).getMalwareList())
                }
                if (scanResults != null) {
                    if (scanResults!!.isEmpty()) {
                        ActivityLauncher.sendResult(this, 1000)
                        finish()
                        return
                    }
                }
                val path = logPath
                val results = scanResults
                // The log needs saveLog, a non-null path and an empty-free path string, and the
                // list must be non-null.
                if (path != null && results != null && saveLog && !path.equals("", ignoreCase = true)) {
                    LogWriterThread(getApplicationContext(), path, results).start()
                }
                if (scanResults != null && scanListener != null) {
                    scanListener?.onScanComplete(scanResults!!)
                }
                // Reached even when scanResults is null, so 1001 does not always mean a list was
                // delivered.
                ActivityLauncher.sendResult(this, 1001)
                if (runSilently) {
                    showResultNotification()
                    showConfirmDialog()
                }
            }

            // Same flow as 93, but the base text is dialogTitle.
            98 -> {
                val scanTitle = msg.data.getString(FileScanOption.decode(""))
                if (runSilently) {
                    cancelToast()
                    var scanMessage = dialogTitle
                    if (scanTitle != null && scanTitle.length != 0) {
                        val parts = scanTitle.split(FileScanOption.decode(""))
                        val suffix = if (parts.size == 2 && parts.get(0).length != 0 && parts.get(1).length != 0) StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).append(parts.get(1)).toString() else StringBuilder().insert(0, FileScanOption.decode("")).append(parts.get(0)).append(FileScanOption.decode("")).toString()
                        scanMessage += suffix
                    }
                    confirmDialog = AlertDialog.Builder(this).setTitle(appLabel).setMessage(scanMessage).setCancelable(false).setPositiveButton(getString(AppUtil.getResourceId(this as Context, FileScanOption.decode(""), FileScanOption.decode(""))), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        ActivityLauncher.sendResult(this, 1200, scanTitle)
                        NotificationHelper.cancelNotification(getApplicationContext(), Global.MESSAGE_ID)
                        getMVaccineScanner()?.setRootingAction(2)
                        AppUtil.finishApp(this)
                    }).create()
                    if (!isFinishing) {
                        confirmDialog?.show()
                    } else if (scanTitle != null) {
                        launchBackgroundScan(1200, scanMessage, scanTitle)
                    } else {
                        launchBackgroundScan(1200, scanMessage)
                    }
                } else {
                    ActivityLauncher.sendResult(this, 1200, scanTitle)
                }
            }

            // Clears the custom toast, reports 1100 and closes.
            99 -> {
                cancelToast()
                ActivityLauncher.sendResult(this, 1100)
                finish()
            }

            // Posted by startScan just before scanNow; when canFinish is false the activity stays
            // open to show the results itself.
            100 -> {
                if (canFinish) {
                    ActivityLauncher.sendResult(this, 1400)
                    finish()
                }
            }

            // Reports 1401 and closes without checking any flag.
            101 -> {
                ActivityLauncher.sendResult(this, 1401)
                finish()
            }

            else -> {
            }
        }
    }

    /**
     * Handler on the given looper, the main looper here, that passes each message to the
     * activity's handleMessage.
     */
    inner class ScanHandler(activity: BackgroundScanActivity, looper: Looper) : Handler(looper) {
        private val activityRef: WeakReference<BackgroundScanActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // If the referenced activity has already been collected, the message is dropped.
            val activity = activityRef.get() ?: return
            activity.handleMessage(msg)
        }
    }
}
