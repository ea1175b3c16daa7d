/*
 * Runs one scan session whose behaviour is set by intent extras. onCreate picks a layout, opens
 * the shared DBManager, initializes SmartMedic and copies the extras into fields. It then either
 * starts a ScanThread or posts message 97 to messageHandler. The helper classes (handler,
 * listeners, service connection, thread) read and write this activity's fields through the static
 * accessor pairs. startScan runs the rooting checks, posts numeric codes to the handler, waits on
 * scanState and then drives the scanner until it stops. checkUpdateState runs the updater steps
 * under CommonUtil.checkRootLock, and results come back from ResultLogActivity under request code
 * 777.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.BannerConfigKeys;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;
import com.dalleria.license.RSLicenseChecker;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

//로딩 프로그래스
public final class ScanActivity extends Activity {
  /**
   * Bit values for scanFlags; FLAG_ENABLED and NO_FLAG double as scanState values and as
   * thresholds for the numeric rooting result in startScan.
   */
  public static final int FLAG_ENABLED = 0x01;
  /**
   * scanFlags bit that enables binding the isolation service and the isMagiskPresent query, e.g.
   * scanFlags 3 has it set and 1 does not.
   */
  public static final int FLAG_ROOT_CHECK = 0x02;
  public static final int NO_FLAG = 0x00;
  /**
   * Request code used by openResultLog; onActivityResult reacts only to this value.
   */
  public static final int REQUEST_RESULT_CODE = 777;
  /**
   * Set just before the scanner is started in startScan; other classes read it through
   * getScanStartTime.
   */
  public long scanStartTime;
  public AlertDialog confirmDialog;
  public TextView titleView;
  public TextView summaryView;
  public TextView statusView;
  public TextView messageView;
  public String subTitle;
  public String pendingMessage = "";
  public String pendingLabel = "";
  public String rootingPath = "";
  public String rootingAppName = "";
  public ProgressDialog progressDialog;
  public Dialog extraDialog = null;
  public TextView viewHolder = null;
  public AlertDialog extraAlertDialog;
  public int totalCount;
  public int progressValue;
  public int progressCount;
  public int scannedCount;
  public ProgressWheel progressWheel;
  public String commonPath;
  public Button scanButton;
  public AlertDialog alertDialog;
  public IMvcIsolService magiskService;
  public boolean serviceBound;
  public String pathValue = "";
  public String resultFilePath;
  public SmartMedicScannerImpl scanner;
  public SmartMedicUpdater updater;
  /**
   * Wait gate for startScan: 0 (NO_FLAG) blocks the polling loop, 2 (FLAG_ROOT_CHECK) ends the
   * scan early, and any other value lets the scan proceed; other classes change it through
   * setScanState.
   */
  public int scanState = 0;
  public static ReentrantLock rootLock = new ReentrantLock();
  /**
   * Static, so one database helper is shared by every instance in the process and is created only
   * on the first onCreate.
   */
  public static DBManager dbManager;
  public boolean scanActive = false;
  public ArrayList itemList;
  public boolean dialogShown = false;
  public String updatePath = "";
  public int pendingCount = 0;
  /**
   * Set when the stop dialog opens; in the dual-engine loop of startScan it keeps the loop polling
   * and triggers scanner.stop while a scan is running.
   */
  public boolean cancelRequested = false;
  public boolean autoStart = false;
  public Map infoMap;
  public String updateFilePath = "";
  public String rootingAppPath;
  public Button cancelButton = null;
  public static String TAG = "";
  /**
   * Copied into SmartMedic.useDefaultRoot in onCreate, with the intent extra taking precedence
   * over this initial true.
   */
  public boolean useDefaultRoot = true;
  /**
   * Gate for checkLicense, which returns at once while this is false; onCreate copies its current
   * value into SmartMedic.rootCheckDone.
   */
  public boolean rootCheckDone = false;
  public boolean scanOnStart;
  public boolean showStatus;
  public boolean showWarningBanner;
  public boolean magiskCheck;
  public boolean checkRooting;
  public int scanFlags;
  public boolean fullScan;
  public boolean closeAfterScan;
  public boolean useCommonPath;
  public boolean showDetails;
  public boolean showRetry;
  public boolean rootingOnly = false;
  public boolean scanRooting = false;
  public boolean scanMagisk = false;
  public boolean showResultLog;
  public boolean useRootCheck;
  public boolean showBanner;
  public boolean showToast = true;
  public boolean showWarning = true;
  public boolean dualEngine = false;
  public boolean scanDualRoot = false;
  public boolean showResult;
  public boolean skipRootCheck = false;
  public String resultPath = "";
  public boolean keepRunning = false;
  public boolean scanAfterRoot = false;
  public int scanMode = 1;
  public int scanMaxCount = 1;
  public int rootingDelay;
  public boolean checkRmControl;
  public boolean hideScanButton = false;
  public String scanKey;
  public boolean updateRequested = false;
  public boolean updateFlag = false;
  public boolean clearRequested = false;
  public boolean scanFinished;
  public boolean logShown = false;
  public boolean stopPending = false;
  /**
   * Receives the numeric message codes posted by onCreate, startScan and checkUpdateState, and is
   * also handed to the updater as its handler.
   */
  public Handler messageHandler = new ScanHandler(this);
  /**
   * Bound in onCreate only when rooting checks and the FLAG_ROOT_CHECK bit are both on;
   * serviceBound records whether binding completed, and onDestroy checks it before unbinding.
   */
  public ServiceConnection serviceConnection = new IsolServiceConnection(this);

  // 핸들러, 리스너, 스레드 클래스에서 사용하는 접근자
  public static int setProgressValue(ScanActivity activity, int value) {
    // Each setter returns the value it stored, so a caller can use the assignment as an
    // expression.
    activity.progressValue = value;
    return value;
  }

  public static String setSubTitle(ScanActivity activity, String value) {
    activity.subTitle = value;
    return value;
  }

  public static boolean isSkipRootCheck(ScanActivity activity) {
    return activity.skipRootCheck;
  }

  public static boolean setUpdateFlag(ScanActivity activity, boolean value) {
    activity.updateFlag = value;
    return value;
  }

  public static int getTotalCount(ScanActivity activity) {
    return activity.totalCount;
  }

  public static int setScannedCount(ScanActivity activity, int value) {
    activity.scannedCount = value;
    return value;
  }

  public static boolean setScanActive(ScanActivity activity, boolean value) {
    activity.scanActive = value;
    return value;
  }

  public static TextView getStatusView(ScanActivity activity) {
    return activity.statusView;
  }

  public static TextView getSummaryView(ScanActivity activity) {
    return activity.summaryView;
  }

  public static ArrayList getItemList(ScanActivity activity) {
    return activity.itemList;
  }

  public static void startResultLog(ScanActivity activity, boolean ok) {
    activity.openResultLog(ok);
  }

  public static String getSubTitle(ScanActivity activity) {
    return activity.subTitle;
  }

  public static int getScannedCount(ScanActivity activity) {
    return activity.scannedCount;
  }

  public static int incrementScannedCount(ScanActivity activity) {
    // Post-increment: returns the count before it was raised, e.g. 4 is returned and the field
    // becomes 5.
    return activity.scannedCount++;
  }

  public static SmartMedicScannerImpl getScanner(ScanActivity activity) {
    return activity.scanner;
  }

  public static int setProgressCount(ScanActivity activity, int value) {
    activity.progressCount = value;
    return value;
  }

  public static ProgressDialog getProgressDialog(ScanActivity activity) {
    return activity.progressDialog;
  }

  public static boolean setDialogShown(ScanActivity activity, boolean value) {
    activity.dialogShown = value;
    return value;
  }

  public static String getTag() {
    return TAG;
  }

  public static void runScan(ScanActivity activity) {
    activity.startScan();
  }

  public static boolean setFullScan(ScanActivity activity, boolean value) {
    activity.fullScan = value;
    return value;
  }

  public static int getProgressValue(ScanActivity activity) {
    return activity.progressValue;
  }

  public static boolean isShowResult(ScanActivity activity) {
    return activity.showResult;
  }

  public static SmartMedicUpdater getUpdater(ScanActivity activity) {
    return activity.updater;
  }

  public static void confirmStop(ScanActivity activity) {
    activity.showConfirmDialog();
  }

  public static Map getInfoMap(ScanActivity activity) {
    return activity.infoMap;
  }

  public static boolean isClearRequested(ScanActivity activity) {
    return activity.clearRequested;
  }

  public static String getRootingPath(ScanActivity activity) {
    return activity.rootingPath;
  }

  public static boolean isShowWarningBanner(ScanActivity activity) {
    return activity.showWarningBanner;
  }

  public static Button getCancelButton(ScanActivity activity) {
    return activity.cancelButton;
  }

  public static int incrementProgressCount(ScanActivity activity) {
    // Same post-increment rule as incrementScannedCount: the caller gets the old progressCount.
    return activity.progressCount++;
  }

  public static AlertDialog getConfirmDialog(ScanActivity activity) {
    return activity.confirmDialog;
  }

  public static String getUpdateFilePath(ScanActivity activity) {
    return activity.updateFilePath;
  }

  public static boolean isUpdateFlag(ScanActivity activity) {
    return activity.updateFlag;
  }

  public static int getProgressCount(ScanActivity activity) {
    return activity.progressCount;
  }

  public static int setTotalCount(ScanActivity activity, int value) {
    activity.totalCount = value;
    return value;
  }

  public static ProgressDialog setProgressDialog(ScanActivity activity, ProgressDialog dialog) {
    activity.progressDialog = dialog;
    return dialog;
  }

  public static Button setCancelButton(ScanActivity activity, Button button) {
    activity.cancelButton = button;
    return button;
  }

  public static TextView setViewHolder(ScanActivity activity, TextView view) {
    activity.viewHolder = view;
    return view;
  }

  public static IMvcIsolService setMagiskService(ScanActivity activity, IMvcIsolService service) {
    activity.magiskService = service;
    return service;
  }

  public static String setRootingPath(ScanActivity activity, String value) {
    activity.rootingPath = value;
    return value;
  }

  public static ArrayList setItemList(ScanActivity activity, ArrayList list) {
    activity.itemList = list;
    return list;
  }

  public static Map setInfoMap(ScanActivity activity, Map map) {
    activity.infoMap = map;
    return map;
  }

  public static boolean setCancelRequested(ScanActivity activity, boolean value) {
    activity.cancelRequested = value;
    return value;
  }

  public static TextView getMessageView(ScanActivity activity) {
    return activity.messageView;
  }

  public static boolean isDualEngine(ScanActivity activity) {
    return activity.dualEngine;
  }

  public static boolean setUpdateRequested(ScanActivity activity, boolean value) {
    activity.updateRequested = value;
    return value;
  }

  public static boolean isShowBanner(ScanActivity activity) {
    return activity.showBanner;
  }

  public static int getScanMode(ScanActivity activity) {
    return activity.scanMode;
  }

  public static boolean setAutoStart(ScanActivity activity, boolean value) {
    activity.autoStart = value;
    return value;
  }

  public static int setScanState(ScanActivity activity, int value) {
    activity.scanState = value;
    return value;
  }

  public static DBManager getDbManager() {
    return dbManager;
  }

  public static boolean isScanActive(ScanActivity activity) {
    return activity.scanActive;
  }

  public static boolean setServiceBound(ScanActivity activity, boolean value) {
    activity.serviceBound = value;
    return value;
  }

  public static int incrementProgressValue(ScanActivity activity) {
    // Returns progressValue before the increment, matching the other increment accessors.
    return activity.progressValue++;
  }

  public static void runUpdateCheck(ScanActivity activity) {
    activity.checkUpdateState();
  }

  public static long getScanStartTime(ScanActivity activity) {
    return activity.scanStartTime;
  }

  public static boolean isMagiskCheck(ScanActivity activity) {
    return activity.magiskCheck;
  }

  public static Button getScanButton(ScanActivity activity) {
    return activity.scanButton;
  }

  public static boolean isCloseAfterScan(ScanActivity activity) {
    return activity.closeAfterScan;
  }

  public static boolean isAutoStart(ScanActivity activity) {
    return activity.autoStart;
  }

  public static boolean setClearRequested(ScanActivity activity, boolean value) {
    activity.clearRequested = value;
    return value;
  }

  public static boolean isShowDetails(ScanActivity activity) {
    return activity.showDetails;
  }

  public static boolean isKeepRunning(ScanActivity activity) {
    return activity.keepRunning;
  }

  public static String getResultFilePath(ScanActivity activity) {
    return activity.resultFilePath;
  }

  public static boolean isDialogShown(ScanActivity activity) {
    return activity.dialogShown;
  }

  public static TextView getTitleView(ScanActivity activity) {
    return activity.titleView;
  }

  public static String getResultPath(ScanActivity activity) {
    return activity.resultPath;
  }

  public static boolean isUpdateRequested(ScanActivity activity) {
    return activity.updateRequested;
  }

  public static String getPathValue(ScanActivity activity) {
    return activity.pathValue;
  }

  public static void runLicenseCheck(ScanActivity activity) {
    activity.checkLicense();
  }

  //시작
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters below: layout first, then native-library check, then updater, then views, then
    // extras, because later steps use what earlier ones set.
    super.onCreate(savedInstanceState);

    // 화면 방향에 따른 레이아웃
    int orientation = Resources.getSystem().getConfiguration().orientation;
    // Orientation comes from the system resources, not the activity's own configuration; both
    // branches look up a layout through getResourceId.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.setContentView(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
    } else
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.setContentView(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
    }

    // 초기화
    if (dbManager == null) {
      // Created lazily with database version 2; the static field keeps it across later launches of
      // this activity.
      dbManager = DBManager.getInstance(this.getApplicationContext(), RootingCheckThread.getValue(""), null, 2);
    }
    // Clears the VList table on every creation, before the optional insert near the end of
    // onCreate.
    dbManager.deleteVList();

    // 진행여부
    CommonUtil.isRunFgOrBg = true;

    // intent 값들 받아옴
    Intent intent = getIntent();
    // Chained assignment stores the extra, default true, in both this field and the SmartMedic
    // static.
    SmartMedic.useDefaultRoot = useDefaultRoot = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);
    // At this point rootCheckDone still holds its initial false, so that is what SmartMedic
    // receives.
    SmartMedic.rootCheckDone = rootCheckDone;

    // init
    try {
      // A failing init is only printed; the native-library check that follows decides whether the
      // activity continues.
      SmartMedic.init(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    VLog.d(TAG, RootingCheckThread.getValue(""));
    // Without the native library the activity returns result 1000 and finishes before any view,
    // updater or extra is touched.
    if (!SmartMedicJni.loaded) {
      setResult(1000);
      finish();
      return;
    }
    // Created before the extras are read because the optional update path further down is applied
    // to it.
    updater = new SmartMedicUpdaterImpl(this);

    // 스캐너 시작 버튼
    scanButton = ((Button) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))));
    // The button starts disabled, unfocusable and unclickable; the listener is attached now but
    // can only fire once the button is enabled.
    scanButton.setEnabled(false);
    scanButton.setFocusable(false);
    scanButton.setClickable(false);
    scanButton.setSoundEffectsEnabled(false);
    scanButton.setOnClickListener(new ScanButtonListener(this));

    // These four views must be found before bindLabels runs, since it writes into three of them.
    titleView = (TextView) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
    summaryView = (TextView) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
    statusView = (TextView) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
    messageView = (TextView) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));

    // Each option falls back to the default given here when the extra is absent, so the caller
    // only needs to send what differs.
    scanOnStart = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    showStatus = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    showWarningBanner = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);
    magiskCheck = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    checkRooting = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);
    // Bitmask tested against FLAG_ROOT_CHECK; its value is also written into
    // SmartMedicJni.checkSUFile before the root scan.
    scanFlags = intent.getIntExtra(RootingCheckThread.getValue(""), 0);
    fullScan = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    closeAfterScan = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);
    useCommonPath = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    showDetails = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    showRetry = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    rootingOnly = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);
    scanRooting = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    scanMagisk = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);

    // May be null when the extra is missing; it is normalized to the empty string further down.
    resultFilePath = intent.getStringExtra(BannerConfigKeys.getKey(""));
    showResultLog = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    useRootCheck = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);
    showBanner = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    showToast = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);
    showWarning = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    dualEngine = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    scanDualRoot = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);
    showResult = intent.getBooleanExtra(BannerConfigKeys.getKey(""), true);

    skipRootCheck = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);
    resultPath = intent.getStringExtra(BannerConfigKeys.getKey(""));
    keepRunning = intent.getBooleanExtra(RootingCheckThread.getValue(""), false);
    updateFilePath = intent.getStringExtra(BannerConfigKeys.getKey(""));

    scanAfterRoot = intent.getBooleanExtra(RootingCheckThread.getValue(""), true);
    pathValue = intent.getStringExtra(BannerConfigKeys.getKey(""));
    // scanMode and scanMaxCount default to 1; scanMaxCount becomes the scanner timeout in a
    // dual-engine full scan.
    scanMode = intent.getIntExtra(RootingCheckThread.getValue(""), 1);
    scanMaxCount = intent.getIntExtra(BannerConfigKeys.getKey(""), 1);
    // Passed to SmartMedicJni.rooting_DelayExit just before scanRoot.
    rootingDelay = intent.getIntExtra(RootingCheckThread.getValue(""), 0);
    checkRmControl = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    updatePath = intent.getStringExtra(RootingCheckThread.getValue(""));
    // The updater keeps its own path unless the caller supplied one.
    if (updatePath != null) {
      updater.setUpdatePath(updatePath);
    }

    Context context = getApplicationContext();
    // Disables the dual engine depending on the engine path: with no engine path it follows
    // isDualEngineDisabled, otherwise it is disabled when the named file under
    // BannerFileChecker.getPath exists.
    if (!SmartMedic.hasEnginePath(getApplicationContext())
        ? SmartMedic.isDualEngineDisabled(getApplicationContext())
        : new File(BannerFileChecker.getPath(context) + BannerConfigKeys.getKey("")).exists()) {
      dualEngine = false;
      VLog.d(TAG, RootingCheckThread.getValue(""));
    }
    // When dual engine, scanDualRoot and scanAfterRoot are all true, scanDualRoot is cleared and
    // scanAfterRoot stays true.
    if (dualEngine && scanDualRoot && scanAfterRoot) {
      scanAfterRoot = true;
      scanDualRoot = false;
    }
    if (dualEngine) {
      // The global is only raised here; a false dualEngine leaves Global.bDualEngine as it already
      // was.
      Global.bDualEngine = true;
    }

    hideScanButton = intent.getBooleanExtra(BannerConfigKeys.getKey(""), false);
    // Publishes the toast and warning options to static globals read by other classes.
    Global.bShowToast = showToast;
    Global.bShowWarning = showWarning;

    if (checkRooting && (scanFlags & FLAG_ROOT_CHECK) == FLAG_ROOT_CHECK) {
      // Binding happens only when rooting checks are on and scanFlags has bit 0x02; scanFlags 2 or
      // 3 binds, 0 or 1 does not.
      BannerFileChecker.bind(getApplicationContext(), serviceConnection);
    }

    // Debug log of every parsed option, each value appended to a label from the key helpers.
    VLog.d(TAG, RootingCheckThread.getValue("") + showStatus);
    VLog.d(TAG, BannerConfigKeys.getKey("") + showWarningBanner);
    VLog.d(TAG, RootingCheckThread.getValue("") + magiskCheck);
    VLog.d(TAG, BannerConfigKeys.getKey("") + checkRooting);
    VLog.d(TAG, RootingCheckThread.getValue("") + scanFlags);
    VLog.d(TAG, BannerConfigKeys.getKey("") + fullScan);
    VLog.d(TAG, RootingCheckThread.getValue("") + closeAfterScan);
    VLog.d(TAG, BannerConfigKeys.getKey("") + useCommonPath);
    VLog.d(TAG, RootingCheckThread.getValue("") + showDetails);
    VLog.d(TAG, BannerConfigKeys.getKey("") + showRetry);
    VLog.d(TAG, RootingCheckThread.getValue("") + showResultLog);
    VLog.d(TAG, BannerConfigKeys.getKey("") + useRootCheck);
    VLog.d(TAG, RootingCheckThread.getValue("") + showBanner);
    VLog.d(TAG, BannerConfigKeys.getKey("") + showToast);
    VLog.d(TAG, RootingCheckThread.getValue("") + showWarning);
    VLog.d(TAG, BannerConfigKeys.getKey("") + skipRootCheck);
    VLog.d(TAG, RootingCheckThread.getValue("") + resultPath);
    VLog.d(TAG, BannerConfigKeys.getKey("") + dualEngine);
    VLog.d(TAG, RootingCheckThread.getValue("") + scanDualRoot);
    VLog.d(TAG, BannerConfigKeys.getKey("") + scanAfterRoot);
    VLog.d(TAG, RootingCheckThread.getValue("") + useDefaultRoot);

    if (resultFilePath == null || resultFilePath.equals("")) {
      // Null and empty both end as the empty string, so openResultLog always sends a non-null
      // path.
      resultFilePath = "";
    }

    if (hideScanButton) {
      // GONE removes the button from layout, not just from sight.
      scanButton.setVisibility(View.GONE);
    }

    if (checkRooting && !rootingOnly && !scanRooting && !scanMagisk) {
      // If rooting checks are requested but no rooting mode was chosen, scanRooting becomes the
      // default so the rooting branch in startScan runs.
      scanRooting = true;
    }

    // Runs after the views were looked up; it fills the title, summary and status texts.
    bindLabels();
    if (useCommonPath) {
      // Both branches give commonPath the empty string, which startScan later passes to
      // scanner.setPath.
      commonPath = "";
    } else {
      commonPath = "";
    }
    scanKey = intent.getStringExtra(BannerConfigKeys.getKey(""));
    rootingAppPath = intent.getStringExtra(RootingCheckThread.getValue(""));
    // No rooting app path means a normal scan; a supplied path instead records the entry and lets
    // the handler continue with message 97.
    if (rootingAppPath == null || "".equals(rootingAppPath)) {
      progressWheel = (ProgressWheel) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
      progressWheel.setText(RootingCheckThread.getValue(""));
      // If either scan activity flag in CommonUtil is set, this instance shows a toast, returns
      // result 1000 and finishes without scanning.
      if (CommonUtil.isRunFromScanActivity || CommonUtil.isRunFromBackgroundScanActivity) {
        Toast.makeText(this, getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))), Toast.LENGTH_SHORT).show();
        setResult(1000);
        finish();
        return;
      }
      // The scan runs on its own thread; onCreate returns right after starting it.
      new ScanThread(this).start();
      return;
    } else {
      // Inserts the key only when checkVList does not find it, so repeated launches with the same
      // key add no duplicate row.
      if (!dbManager.checkVList(scanKey)) {
        dbManager.insertVList("", scanKey, rootingAppPath, BannerConfigKeys.getKey(""));
      }
      messageHandler.sendEmptyMessage(97);
      return;
    }
  }

  //메시지 배너 갱신
  private void bindLabels() {
    // Each text is looked up by name through getResourceId and then resolved with getString.
    titleView.setText(getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))));
    summaryView.setText(getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))));
    statusView.setText(getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))));
  }

  //결과 불러오기
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (Global.debug) Log.d(TAG, BannerConfigKeys.getKey("") + resultCode);
    if (Global.debug) Log.d(TAG, RootingCheckThread.getValue("") + requestCode);
    // Only the result of ResultLogActivity, started with this request code, is forwarded as this
    // activity's result before it finishes.
    if (requestCode == REQUEST_RESULT_CODE) {
      setResult(resultCode);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    // Open dialogs are dismissed before the window goes away so none outlives the activity.
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (extraDialog != null) {
      extraDialog.dismiss();
    }
    if (dbManager != null) {
      // Closes the database of the static manager that every instance shares.
      dbManager.closeDatabase();
    }
    // Unbinds only when the connection reported a bind; calling unbindService on an unbound
    // connection throws.
    if (serviceConnection != null && serviceBound) {
      getApplicationContext().unbindService(serviceConnection);
    }
    super.onDestroy();
  }

  /**
   * 패키지의 경로, 크기, 이름을 map 에 채우는 함수
   */
  public Map loadBaseInfo(Map stringObjectMap) {
    // The package name is read from the map, then its APK source path, its file size in bytes as a
    // string, and its label are added under their keys.
    String str = (String) stringObjectMap.get(BannerConfigKeys.getKey(""));
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(str, 0);
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      stringObjectMap.put(RootingCheckThread.getValue(""), applicationInfo.sourceDir);
      // The size comes from the file channel of the APK at sourceDir.
      FileInputStream fileInputStream = new FileInputStream(applicationInfo.sourceDir);
      FileChannel fileChannel = fileInputStream.getChannel();
      stringObjectMap.put(BannerConfigKeys.getKey(""), String.valueOf(fileChannel.size()));
      stringObjectMap.put(RootingCheckThread.getValue(""), applicationInfo.loadLabel(getPackageManager()).toString());
    } catch (Exception e) {
      // On any failure, such as an unknown package, the keys added so far stay and the rest are
      // missing.
      e.printStackTrace();
    }
    // The same map that was passed in is returned, now holding the added entries.
    return stringObjectMap;
  }

  //디바이스 정보
  public void DeviceInfo() {
    // 디바이스 정보 불러오기
    DisplayMetrics dm = this.getBaseContext().getResources().getDisplayMetrics();
    // Width and height in pixels are only logged and toasted, and only when Global.debug is on.
    int deviceWidth = dm.widthPixels;
    int deviceHeight = dm.heightPixels;
    if (Global.debug) Log.d(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("") + deviceWidth + BannerConfigKeys.getKey("") + deviceHeight);
    if (Global.debug) Toast.makeText(this.getBaseContext(), RootingCheckThread.getValue("") + deviceWidth + BannerConfigKeys.getKey("") + deviceHeight, Toast.LENGTH_SHORT).show();
  }

  //중지
  @Override
  public void onStop() {
    // 엑티비티가 완전히 가려지면 호출된다.
    // 예를 들어 새로운 엑티비티가 전체화면으로 열리면 기존에 보이는 엑티비티는 stop 상태가 된다.
    // onPause() 이후에 호출된다.
      if (Global.debug)
      {
          Log.d(TAG, BannerConfigKeys.getKey(""));
      }
    super.onStop();
  }

  //일시 중지
  @Override
  public void onPause() {
      /*일시정지 상태*/
    // 엑티비티가 사용자와 상호작용을 하지 않으면 이 상태가 된다.
    // 이것은 엑티비티가 부분적으로 다른 엑티비티에 의해 가려졌다는 의미이다.
      if (Global.debug) Log.d("", BannerConfigKeys.getKey(""));
    super.onPause();
    // Passing 0 for both animations turns off the transition animation when this activity is
    // paused.
    overridePendingTransition(0, 0);
  }

  //계속
  @Override
  public void onResume() {
    // 엑티비티가 사용자와 상호작용을 할수 있는 상태. 포커스를 가진 상태가 된다.
    // 화면이 다시 보일 때 항상 호출된다.
      if (Global.debug) Log.d("", BannerConfigKeys.getKey(""));
    super.onResume();
  }

  //결과 로그 열기
  private void openResultLog(boolean ok) {
      if (Global.debug) Log.d(TAG, BannerConfigKeys.getKey(""));
      // Sends the ok flag, the result file path and the showResultLog option; the request code
      // makes onActivityResult forward the outcome.
      Intent intent = new Intent(this, ResultLogActivity.class);
      intent.putExtra(RootingCheckThread.getValue(""), ok);
      intent.putExtra(BannerConfigKeys.getKey(""), resultFilePath);
      intent.putExtra(RootingCheckThread.getValue(""), showResultLog);
      startActivityForResult(intent, REQUEST_RESULT_CODE);
  }

  //뒤로가기 실행방지
  @Override
  public void onBackPressed() {
        // super is not called, so the back key does not close this activity.
        if (Global.debug) Log.d(TAG, BannerConfigKeys.getKey(""));
  }

  @Override
  public void onStart() {
    // 엑티비티가 사용자에게 보여지면 호출되는 상태이다.
    // 화면이 시작될 때, 즉 Activity 가 눈에 보일(Visible) 때 호출된다.
    // 백그라운드에 있던 엑티비티가 앞으로 나오면 onRestart() 호출 이후 onStart() 호출된다.
    // onStop() 이후에 호출된다.
      if (Global.debug) Log.d("", RootingCheckThread.getValue(""));
    super.onStart();
  }

  //다시시작
  @Override
  public void onRestart() {
    // 엑티비티가 중단 상태에서 실행 상태로 다시 오면 호출된다.
    // onStart() 바로 직전에 호출된다.
      if (Global.debug) Log.d("", RootingCheckThread.getValue(""));
    super.onRestart();
  }

  //스캐너 시작
  private void startScan() {
      // A new scanner is built on every call; this method sleeps in polling loops, so it must run
      // off the UI thread.
      scanner = new SmartMedicScannerImpl(this);
      // When the remote-control check is on and returns any entries, message 200 is posted and no
      // scan starts.
      if (checkRmControl && ManagerController.CheckRmControl(getApplicationContext()).size() > 0) {
          VLog.d(TAG, RootingCheckThread.getValue(""));
          messageHandler.sendEmptyMessage(200);
          return;
      }
      scanner.setListener(new ScanListener(this));
      scanner.setPath(commonPath);
      VLog.d(TAG, BannerConfigKeys.getKey(""));
      // Without network, message 92 is posted and the method returns with scanState unchanged.
      if (!Util.checkNetwork(getApplicationContext(), true)) {
          messageHandler.sendEmptyMessage(92);
          return;
      } else {
          // Reset to 0 so the wait loop below blocks unless a branch sets another value.
          scanState = NO_FLAG;
          // The rooting check runs only when rooting checks are enabled and at least one rooting
          // mode is on.
          if (checkRooting && (rootingOnly || scanRooting || scanMagisk)) {
              if (showRetry) {
                  messageHandler.sendEmptyMessage(15);
              }
              // Two-slot output array; after scanRoot, args[0] holds a rooting app identifier when
              // one was found.
              String[] args = new String[2];
              // The native statics must be set before scanRoot because the native scan reads them.
              SmartMedicJni.checkSUFile = scanFlags;
              SmartMedicJni.rooting_DelayExit = rootingDelay;
              // The result is a numeric string; the checks below may replace it before it is
              // parsed for the final decision.
              String num = scanner.scanRoot(useRootCheck, args);
              // A result below 1 (0 or negative) is replaced by another code when the isolation
              // service is bound, the FLAG_ROOT_CHECK bit is set and
              // BannerFileChecker.isServiceAvailable accepts the service.
              if (Integer.parseInt(num) < FLAG_ENABLED && serviceBound && (scanFlags & FLAG_ROOT_CHECK) == FLAG_ROOT_CHECK && BannerFileChecker.isServiceAvailable(magiskService)) {
                  num = RootingCheckThread.getValue("");
              }
              // When Global.checkRootProcess is off, one specific result code is mapped to
              // another.
              if (!Global.checkRootProcess && (BannerConfigKeys.getKey("")).equals(num)) {
                  num = RootingCheckThread.getValue("");
              }
              // For this result code the app identifier from args[0] is resolved to a name; if the
              // lookup returns null, the result code is replaced.
              if (BannerConfigKeys.getKey("").equals(num)) {
                  rootingAppName = args[0];
                  if (Global.debug) Log.d(TAG, RootingCheckThread.getValue("") + args[0]);
                  if (rootingAppName != null && rootingAppName != "") {
                      rootingAppName = CommonUtil.findRootingAppName(this, rootingAppName);
                      if (rootingAppName == null) {
                          num = BannerConfigKeys.getKey("");
                      }
                  } else {
                      rootingAppName = "";
                  }
              }
              // A positive code means a finding: 3 posts 94 and 4 posts 93, both ending the scan.
              // For other positive codes rootingOnly posts 98 and ends, while scanRooting posts 96
              // and scanMagisk posts 95, and the method goes on to wait with scanState still 0. A
              // code of 0 or less lets the scan proceed.
              if (Integer.parseInt(num) > NO_FLAG) {
                  if (Integer.parseInt(num) == 3) {
                      messageHandler.sendEmptyMessage(94);
                      return;
                  } else if (Integer.parseInt(num) == 4) {
                      messageHandler.sendEmptyMessage(93);
                      return;
                  } else {
                      if (rootingOnly) {
                          messageHandler.sendEmptyMessage(98);
                          return;
                      } else if (scanRooting) {
                          messageHandler.sendEmptyMessage(96);
                      } else if (scanMagisk) {
                          messageHandler.sendEmptyMessage(95);
                      }
                  }
              } else {
                  // No finding, so the wait loop below is skipped.
                  scanState = FLAG_ENABLED;
              }
          } else {
              // Rooting checks are off or no mode is set, so scanning is allowed at once.
              scanState = FLAG_ENABLED;
          }
      }
    // Polls once per second until another thread changes scanState through setScanState;
    // interrupts are ignored, so the loop keeps waiting.
    while (scanState == NO_FLAG) {
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
      }
    }
    VLog.d(TAG, RootingCheckThread.getValue(""));
    // State 2 stops here, without scanning.
    if (scanState == FLAG_ROOT_CHECK) {
      return;
    }
    // Message 5 is posted only when neither fullScan nor closeAfterScan is set.
    if (!fullScan && !closeAfterScan) {
      messageHandler.sendEmptyMessage(5);
    }
    scanStartTime = System.currentTimeMillis();
    if (Global.debug) {
      Log.d(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("") + scanStartTime);
    }
    // fullScan on a single engine calls scanAll; with the dual engine the timeout is set from
    // scanMaxCount and startScan is called.
    if (fullScan) {
      if (!dualEngine) {
        scanner.scanAll();
      } else {
        scanner.setTimeout(scanMaxCount);
            if (scanAfterRoot) {
                scanner.startScan();
                // Polls every 500 ms while a scan runs or a cancel is pending, and calls stop on
                // each pass where both hold.
                while (scanner.isScanning() || cancelRequested) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(scanner.isScanning() && cancelRequested) {
                        scanner.stop();
                    }
                }
                System.currentTimeMillis();
            } else {
                scanner.startScan();
            }
      }
    }
    // Waits every 500 ms until the scanner reports it is no longer scanning, whatever branch ran
    // above.
    while (scanner.isScanning()) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (closeAfterScan) {
      // The scanner is finished only when closeAfterScan was requested.
      scanner.finish();
    }
  }

  //업뎃 체크
  private void checkUpdateState() {
    // The whole update sequence runs while holding CommonUtil.checkRootLock, so other code that
    // takes this lock waits until the updates are done.
    CommonUtil.checkRootLock.lock();
    VLog.d(TAG, BannerConfigKeys.getKey(""));
    // Message 10 starts and message 11 ends each update step shown to the user; here they bracket
    // the whole sequence when a status update was requested.
    if (showStatus && updateRequested) {
      messageHandler.sendEmptyMessage(10);
    }
    // The updater reports to the same handler as the rest of this activity.
    updater.setHandler(messageHandler);
    // Steps run in a fixed order, dual engine first, then engine, then general update, and each
    // ends with message 11.
    if (dualEngine) {
      messageHandler.sendEmptyMessage(10);
      updater.updateDualEngine();
      messageHandler.sendEmptyMessage(11);
    }
    if (updateFlag) {
      try {
        // A missing network is printed and the sequence moves on to the next step.
        updater.updateEngine();
      } catch (NetworkNotAvailableException e) {
        e.printStackTrace();
      }
      messageHandler.sendEmptyMessage(11);
    }
    if (clearRequested) {
      try {
        updater.update();
      } catch (NetworkNotAvailableException e) {
        e.printStackTrace();
      }
      messageHandler.sendEmptyMessage(11);
    }
    if (showStatus && updateRequested) {
      messageHandler.sendEmptyMessage(11);
    }
    try {
      // When no update was requested, the engine version is compared with fixed values: a mismatch
      // posts 13 when showWarningBanner is on and 9 when magiskCheck is on.
      if (!updateRequested && showStatus && showWarningBanner) {
        String version = Util.getVersion();
        if (!version.equals(RootingCheckThread.getValue(""))) {
          messageHandler.sendEmptyMessage(13);
        }
      }
      if (!updateRequested && showStatus && magiskCheck) {
        String version = Util.getVersion();
        if (!version.equals(BannerConfigKeys.getKey(""))) {
          messageHandler.sendEmptyMessage(9);
        }
      }
    } catch (Exception e) {
      // A failure in the version checks is printed and the lock is still released below.
      e.printStackTrace();
    }
    CommonUtil.checkRootLock.unlock();
    VLog.d(TAG, RootingCheckThread.getValue(""));
  }

  //설정 변경
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      // setContentView replaces the whole view tree, so every view field and the button must be
      // looked up again or they would point at detached views.
      super.onConfigurationChanged(newConfig);
      // 화면 방향에 따른 레이아웃
      int orientation = newConfig.orientation;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          this.setContentView(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
      }else
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          this.setContentView(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
      }

      if (Global.debug) Log.d(TAG, BannerConfigKeys.getKey("") + hideScanButton);
      titleView = (TextView) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
      summaryView = (TextView) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
      statusView = (TextView) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));
      messageView = (TextView) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey("")));

      // The new button gets the same disabled and unclickable start state as in onCreate, with its
      // own listener class.
      scanButton = ((Button) findViewById(getResourceId(RootingCheckThread.getValue(""), BannerConfigKeys.getKey(""))));
      scanButton.setEnabled(false);
      scanButton.setFocusable(false);
      scanButton.setClickable(false);
      scanButton.setSoundEffectsEnabled(false);
      scanButton.setOnClickListener(new RotatedScanButtonListener(this));
      // The hide option is applied again because the new layout shows the button by default.
      if (hideScanButton) {
          scanButton.setVisibility(View.GONE);
      }
  }

  //종료 경고 다이얼로그
  private void showConfirmDialog() {
    // Both flags are set before the dialog is built, so the dual-engine loop in startScan already
    // sees the cancel request.
    dialogShown = true;
    cancelRequested = true;
      if (Global.debug)
          Log.d(TAG, RootingCheckThread.getValue(""));

      // Only an active scan is cancelled; the dialog is shown either way.
      if (scanner != null && scanActive) {
          if (Global.debug)
              Log.d(TAG, BannerConfigKeys.getKey("") + scanner);
          if (Global.debug)
              Log.d(TAG, RootingCheckThread.getValue("") + scanActive);
      scanner.cancel();
    }
    confirmDialog =
        new AlertDialog.Builder(this)
            .setTitle(getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))))
            .setMessage(getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))))
            .setCancelable(false)
            .setPositiveButton(
                getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))),
                new ConfirmOkListener(this))
            .setNegativeButton(
                getString(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue(""))),
                new ConfirmCancelListener(this))
            .create();
    // A dialog is not shown on an activity that is already finishing, which would fail to attach
    // its window.
    if (!isFinishing() && confirmDialog != null) {
      confirmDialog.show();
    }
  }

  //시리얼키 인증
  private void checkLicense() {
    // 플래그가 꺼져 있으면 시리얼키 인증 패스
      if (!rootCheckDone) {
      return;
    }
    VLog.d(TAG, BannerConfigKeys.getKey(""));
    try {
      // The license file path is the app files directory plus Util.getFileName plus a fixed
      // suffix.
      String s =
          getFilesDir().getAbsolutePath()
              + ""
              + Util.getFileName()
              + RootingCheckThread.getValue("");
      File file = new File(s);
      // Without the file nothing is checked and checkRooting keeps its value.
      if (file.exists()) {
        RSLicenseChecker rsLicenseChecker = RSLicenseChecker.getInstance(getApplicationContext());
        String read = BannerFileChecker.read(file);
        int res = rsLicenseChecker.checkLicenseData(read);
        // A negative result from checkLicenseData or a failed doubleCheckLicense stops here,
        // leaving checkRooting as it was.
        if (res < 0) {
          return;
        }

        if (!rsLicenseChecker.doubleCheckLicense()) {
          return;
        }

        String schemaOption = rsLicenseChecker.getSchema_Options();
        VLog.d(TAG, BannerConfigKeys.getKey("") + schemaOption);
        // When options are present and the uppercased string lacks the required marker, rooting
        // checks are turned off for this session.
        if (schemaOption != null && schemaOption.length() > 0) {
          if (checkRooting
              && !schemaOption.toUpperCase().contains(RootingCheckThread.getValue(""))) {
            checkRooting = false;
          }
        }
      }
    } catch (Exception ex) {
      // Any failure is printed and checkRooting stays unchanged.
      ex.printStackTrace();
    }
  }

  public void progressMaxTerm() {
      // percent is progressCount divided by totalCount; e.g. 25 of 100 gives 0.25, a 90 degree arc
      // and the text 25 plus the suffix.
      progressWheel = (ProgressWheel) findViewById(getResourceId(BannerConfigKeys.getKey(""), RootingCheckThread.getValue("")));
      float percent = (float) progressCount / (float) totalCount;
      float progressDegree = (float) (percent * 360.0f);
      float progressPercent = (float) (percent * 100.0f);
      // The int cast truncates, so 1 of 3 (33.33 percent) shows as 33.
      int ipercent = (int) progressPercent;
      if (Global.debug) Log.d(TAG, "" + (int) progressPercent + BannerConfigKeys.getKey(""));
      if (Global.debug) Log.d(TAG, "" + (float) progressCount + RootingCheckThread.getValue(""));
      if (Global.debug) Log.d(TAG, "" + (float) totalCount + BannerConfigKeys.getKey(""));
      progressWheel.setProgress((float) progressDegree);
      progressWheel.setText("" + ipercent + RootingCheckThread.getValue(""));
  }

  private boolean isMagiskPresent() {
    boolean value = false;
    // Without the FLAG_ROOT_CHECK bit the service is never asked and the result is false.
    if ((scanFlags & FLAG_ROOT_CHECK) != FLAG_ROOT_CHECK) {
      return false;
    }
    if (serviceBound) {
      try {
        // A RemoteException or an unbound service leaves value false.
        value = magiskService.isMagiskPresent();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    } else {
      VLog.d(TAG, BannerConfigKeys.getKey(""));
    }
    VLog.d(TAG, RootingCheckThread.getValue("") + value);
    return value;
  }

  public static Drawable loadDrawable(Class clz, String path) {
    // Reads a class-path resource at a fixed prefix plus path and wraps the stream in a
    // BitmapDrawable.
    InputStream is = clz.getResourceAsStream(RootingCheckThread.getValue("") + path);
    BitmapDrawable draw = new BitmapDrawable(is);
    return draw;
  }

  public int getResourceId(String subName, String targetName) {
    // subName is the resource type and targetName the resource name; getIdentifier returns 0 when
    // no such resource exists in this package.
    return getResources().getIdentifier(targetName, subName, getPackageName());
  }
}
