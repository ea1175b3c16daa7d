/*
 * Hosts the app's web front end in one WebView and connects it to native features. onCreate sets
 * window insets, initializes the device scanner and the WebView, loads a language-specific start
 * page, queues any push or in-app deep link, then starts the app-integrity check and the
 * background scan. Page JavaScript calls two bridge objects, WebViewInterface and
 * TmsWebViewInterface. They parse JSON arguments, move onto the main thread through
 * mCommonWebHandler, and answer by loading "javascript:callback('...')" URLs into mainWebView.
 * Permission prompts and pickers park the page's callback in the shared mCallBack field or in the
 * pending filePathCallbackLollipop, so onRequestPermissionsResult and onActivityResult can reply
 * later, matched by request code. Navigation passes through setShouldOverrideUrlLoading, and
 * window.open creates a stacked pop-up WebView tracked by mWebViewPop.
 */
package com.ck.health.ui.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.adobe.marketing.mobile.MobileCore;
import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.AppIronException;
import com.ixvivia.appiron.android.AppIronResult;
import com.ck.health.AppConstants;
import com.ck.health.CKhealthApplication;
import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.database.entity.StepCountEntity;
import com.ck.health.database.repository.StepCountRepository;
import com.ck.health.databinding.ActivityMainBinding;
import com.ck.health.dialog.ErrorMessageDialog;
import com.ck.health.dialog.WebviewDialog;
import com.ck.health.ktx.ui.activity.PrisavioMainActivity;
import com.ck.health.network.api.CkHealthApi;
import com.ck.health.network.api.model.base.BaseModel;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.activity.device.DeviceActivity;
import com.ck.health.ui.activity.setting.SettingActivity;
import com.ck.health.ui.activity.sonde.SondeActivity;
import com.ck.health.ui.activity.tracking.TrackingActivity;
import com.ck.health.ui.adapter.TutorialImageAdapter;
import com.ck.health.ui.common.AndroidBug5497Workaround;
import com.ck.health.ui.noti.StepNotification;
import com.ck.health.ui.service.StepService;
import com.ck.health.util.CKhealthAppUtil;
import com.ck.health.util.GLog;
import com.ck.health.util.ViewUtil;
import com.ck.health.web.WebViewClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igaworks.v2.core.AdBrixRm;
import com.solrelia.smartmedic.SmartMedic;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.api.request.Login;
import com.tms.sdk.api.request.Logout;
import com.tms.sdk.api.request.ReadMsg;
import com.tms.sdk.api.request.SetConfig;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * binding, showLoading, hideLoading, isShowLoading, hideSystemUI, showSystemUI and
 * setTopNavigationBarTranslucent are not declared here and come from the BaseDataBindingActivity
 * chain; binding is only usable after onCreate assigns it through DataBindingUtil.
 */
public class MainActivity extends BaseDataBindingActivity<ActivityMainBinding> {

    /** The web app's address: the setting "ckhealth.web.url" (a system property), else the live site. */
    static final String WEB_URL = System.getProperty("ckhealth.web.url", "https://www.app-host.example");


    /**
     * Listens for in-process broadcasts carrying data for the page; registered in onCreate and set
     * back to null once unregistered in onDestroy, so a repeated unregister call does nothing.
     */
    private AppToWebEventReceiver mAppToWebEventReceiver;
    /**
     * Exposed to page JavaScript as the global object "heakthApp" on the main view and on every
     * pop-up view; one instance is shared between all of them.
     */
    private WebViewInterface mWebViewInterface;
    /**
     * Exposed as "heakthAppTMS"; handles the TMS login, logout and settings calls and answers
     * through the callback name the page passes in.
     */
    private TmsWebViewInterface mTmsWebViewInterface;
    /**
     * Created in initWebView on the main thread, so every runnable posted to it runs on the main
     * looper; bridge methods are invoked on a WebView background thread and post through it before
     * touching views, dialogs or activities.
     */
    private Handler mCommonWebHandler;
    /**
     * Starts as mainWebView itself; onCreateWindow replaces it with each new pop-up view tagged
     * "addView", and onCloseWindow retags it "destroy". onBackPressed reads this tag to choose
     * between closing the pop-up and calling the page's own back handler.
     */
    public WebView mWebViewPop;
    /**
     * The pending file-chooser answer from whichever chrome client opened the chooser. Every path
     * must either deliver URIs or pass null and clear it, because a WebView does not open a new
     * chooser while the previous callback is still unanswered.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Absolute path of the camera temp file from createImageFile; onActivityResult deletes that
     * file when capture is cancelled and then resets the path to "".
     */
    private String mCurrentPhotoPath;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; used as the chooser result when the camera
     * returns no data URI.
     */
    private Uri cameraImageUri = null;
    /**
     * Status bar style last requested by the page through setStatusBarIsDark; reapplied after
     * fullscreen video ends, right after showSystemUI runs.
     */
    private boolean mTopNavigationBarTranslucentFlag = true;
    /**
     * Non-null exactly while a fullscreen custom view from a chrome client is showing; a second
     * onShowCustomView call while it is set is ended immediately.
     */
    private View mCustomView;
    /**
     * Black FullscreenHolder added to the decor view to host the fullscreen view; removed from the
     * decor and nulled in onHideCustomView.
     */
    private FrameLayout mFullscreenContainer;
    /**
     * The WebView's callback for the current fullscreen view; onHideCustomView calls
     * onCustomViewHidden on it so the page learns fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Match-parent params shared by the fullscreen holder and the video view placed inside it.
     */
    private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Time in milliseconds of the last Back press that only showed the exit toast; a second press
     * within 2000 ms of it finishes the activity.
     */
    private long backKeyPressedTime = 0;
    /**
     * Set just before a Custom Tab opens; onResume consumes it once and sends the page to its main
     * screen through fnHrefMain.
     */
    private boolean isOpenTabView;
    /**
     * Single slot for the page callback awaiting an asynchronous answer, such as permission
     * results or sonde data from the broadcast receiver. A newer request overwrites it, so only
     * the latest caller gets answered.
     */
    private String mCallBack = "";
    /**
     * Built on demand in onGoogleLogin; its sign-in intent result returns under request code
     * 90018.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * NEW_TASK lets callers without an activity context start this screen, and CLEAR_TOP removes
     * activities above an existing instance in the task; whether that instance gets onNewIntent or
     * is recreated depends on its launch mode.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Deep-link entry without a push key; delegates to the three-argument form with pushKey null.
     */
    public static void startActivity(Context context, String inAppLink) {
        startActivity(context, inAppLink, null);
    }

    /**
     * Null arguments are simply not stored, and onCreate and onNewIntent give pushKey precedence
     * over inAppLink when both are present.
     */
    public static void startActivity(Context context, String inAppLink, String pushKey) {
        Intent intent = new Intent(context, MainActivity.class);
        if (inAppLink != null) {
            intent.putExtra("inAppLink", inAppLink);
        }
        if (pushKey != null) {
            intent.putExtra("pushKey", pushKey);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Stores the language code under the "Languages" extra, with the same task flags as the other
     * entry points.
     */
    public static void startActivityChangeLanguages(Context context, String languages) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("Languages", languages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar style is applied before setContentView, using the field's default value true
        // until the page sends its own choice.
        setTopNavigationBarTranslucent(mTopNavigationBarTranslucentFlag);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // Turns on edge-to-edge drawing, so content would sit under the status and navigation bars
        // without the insets listener below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // Pads the root view by the system-bar insets and returns CONSUMED so child views
                // do not apply the same insets again; for example a 24 px status bar and a 48 px
                // navigation bar become 24 px top and 48 px bottom padding.
                Insets insetsSystemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets insetsNavigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                view.setPadding(insetsSystemBars.left, insetsSystemBars.top, insetsSystemBars.right, insetsSystemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        });

        AndroidBug5497Workaround.assistActivity( this, new AndroidBug5497Workaround.OnkeyboardOpenListener()
        {
            @Override
            public void keyboardOpen(boolean onOff) {
                mCommonWebHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Order matters: initWebView creates mCommonWebHandler and configures mainWebView before
        // any URL is loaded, and the broadcast receiver registered next posts to that handler.
        initVaccine();
        initWebView();
        initAppToWebEventReceiver();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // With no saved setting, a device locale of "ko" (any case) loads ?lang=ko and anything
        // else ?lang=en. With a saved setting, "ko" loads ?lang=ko and any other value loads
        // ?lang=en, while changeConfigulation applies the saved value itself to resources; a saved
        // "ja" loads ?lang=en but switches resources to the "ja" locale.
        if(UserPreference.getUserLanguagesSetting(this).equals("")) {
            if (CKhealthAppUtil.getLocale(this).equalsIgnoreCase("ko")) {
                binding.mainWebView.loadUrl(WEB_URL + "?lang=ko");
            }else{
                binding.mainWebView.loadUrl(WEB_URL + "?lang=en");
            }
        }else{
            if (UserPreference.getUserLanguagesSetting(this).equals("ko")) {
                binding.mainWebView.loadUrl(WEB_URL + "?lang=ko");
                changeConfigulation(UserPreference.getUserLanguagesSetting(this));
            }else{
                binding.mainWebView.loadUrl(WEB_URL + "?lang=en");
                changeConfigulation(UserPreference.getUserLanguagesSetting(this));
            }
        }

        // Deep-link extras set by startActivity; their values are appended to the landing page
        // URLs as they are, with no URL encoding.
        String inAppLink = getIntent().getStringExtra("inAppLink");
        String pushKey = getIntent().getStringExtra("pushKey");

        if (pushKey != null && pushKey.length() > 0) {
            GLog.i("MainActivity pushKey==>" + pushKey);

            // The landing page is requested 500 ms after the start page, so it replaces the start
            // page in the same WebView; pushKey is tested first, so a push link wins when both
            // extras exist.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    binding.mainWebView.loadUrl(WEB_URL + "/flo/landingpage3.tunh?tdata=" + pushKey);
                }
            }, 500);

        } else if (inAppLink != null && inAppLink.length() > 0) {
            GLog.i("MainActivity inAppLink==>" + inAppLink);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    binding.mainWebView.loadUrl(WEB_URL + "/flo/landingpage2.tunh?vdata=" + inAppLink);
                }
            }, 500);
        }

        // Marks a tapped TMS push as read, using the extras of the same launching intent.
        getPushMsg();

        //보안점검
        authApp();

        //백신실행
        startVaccine();
    }

    /**
     * Receives the text typed in showTestDlg, or a fixed cancel string when its cancel button is
     * pressed.
     */
    interface InputValueCallback {
        void onInputValueReceived(String value);
    }

    /**
     * Shows a non-cancelable test dialog from R.layout.test_dialog; only the direct-input editor
     * and the cancel button report back through inputValueCallback.
     */
    public void showTestDlg(Activity activity, String message, InputValueCallback inputValueCallback) {
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.test_dialog, new ConstraintLayout(activity), false);
        EditText etDirectInput = dlgView.findViewById(R.id.et_direct_input);
        AlertDialog dialog =
                new AlertDialog.Builder(activity)
                        .setTitle(message).setMessage("").setCancelable(false).setView(dlgView)
                        .create();
        dialog.show();
        dlgView.findViewById(R.id.btn_1).setOnClickListener((view1 -> {
            binding.mainWebView.postDelayed(() -> {
            }, 1000);
        }));
        dlgView.findViewById(R.id.btn_2).setOnClickListener((view1 -> {
            binding.mainWebView.postDelayed(() -> {
            }, 1000);
        }));

        dlgView.findViewById(R.id.btn_3).setOnClickListener((view1 -> {
            binding.mainWebView.postDelayed(() -> {
            }, 1000);
        }));

        dlgView.findViewById(R.id.btn_4).setOnClickListener((view1 -> {
        }));

        dlgView.findViewById(R.id.btn_5).setOnClickListener((view1 -> {
        }));

        // Fires on each editor action with the current text; returning false leaves the editor's
        // default action handling in place.
        etDirectInput.setOnEditorActionListener((view1, i, keyEvent) -> {
            String userValue = etDirectInput.getText().toString();
            inputValueCallback.onInputValueReceived(userValue);
            return false;
        });

        dlgView.findViewById(R.id.btn_direct_input).setOnClickListener((view1 -> {
        }));

        dlgView.findViewById(R.id.btn_cancel).setOnClickListener((view1 -> {
            // Cancel reports a fixed string instead of null, so a caller that must tell it apart
            // from typed text compares against that literal; the dialog is dismissed afterwards.
            inputValueCallback.onInputValueReceived("취소");
            dialog.dismiss();
        }));
    }

    /**
     * Reads TMS push data from the launching intent; only when PushMsg reports it available does
     * it mark the message read and log the action.
     */
    private void getPushMsg() {
        Intent intent = getIntent();
        if (null != intent) {
            // PushMsg is built from all extras of the intent, including the deep-link extras;
            // isAvailable decides whether they describe a push.
            PushMsg pushMsg = new PushMsg(intent.getExtras());

            if (pushMsg.isAvailable()) {
                int notificationId = pushMsg.notificationId;
                String notiTitle = pushMsg.notiTitle;
                String notiMsg = pushMsg.notiMsg;
                String msgId = pushMsg.msgId;

                // An empty or null msgId is only logged; otherwise ReadMsg reports the message as
                // read, and its success flag is read but not acted on.
                if (TextUtils.isEmpty(msgId)) {
                    CLog.i("[NotificationClickResultActivity] requestReadMsg() msgId is null");
                } else {
                    ReadMsg readMsgApi = new ReadMsg(this);
                    readMsgApi.request(msgId, new ReadMsg.Callback() {
                        @Override
                        public void response(APIResult apiResult) {
                            boolean result = apiResult.isSuccess(); // result가 true일 경우, 성공
                        }
                    });
                }


                // A switch on a String needs a non-null value, since null throws
                // NullPointerException; only the three action strings below match, and each of
                // them just logs.
                switch (intent.getAction()) { //푸시 클릭 수신
                    case "com.ck.healthCLICK_EVENT":
                        GLog.i("com.ck.healthCLICK_EVENT");
                        break;
                    case "com.ck.healthCLICK_EVENT2":
                        GLog.i("com.ck.healthCLICK_EVENT");
                        break;
                    case "com.ck.healthPUSH_EVENT"://푸시 수신
                        GLog.i("com.ck.healthPUSH_EVENT");
                        break;
                }

            }


        } else {
            CLog.e("[NotificationClickResultActivity] must be declared \"super.onNewIntent(intent);\" first");
        }

    }

    /**
     * Mutes five streams (notification, alarm, music, ring, system); flag 0 shows no volume UI,
     * and ADJUST_MUTE needs API 23 or later.
     */
    public void MuteAudio() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);

        audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);

        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);

        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);

        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
    }

    void dbTest() {
        GLog.i("dbTest start!!!!!!!!!!!!!!!!");
        StepCountRepository stepCountRepository = new StepCountRepository(this.getApplicationContext());
        StepCountEntity stepCountEntity = stepCountRepository.getStepData("20230103");
        if (stepCountEntity != null)
            stepCountRepository.delete(stepCountEntity);

        stepCountEntity = stepCountRepository.getStepData("20230102");
        if (stepCountEntity != null)
            stepCountRepository.delete(stepCountEntity);
    }


    /**
     * Binds the tutorial images to the pager, keeps it in mTutorialPager for the button handlers,
     * links the page indicator and shows the tutorial overlay; onShowNextPagerView depends on this
     * having run first.
     */
    void showTutorial() {

        final ViewPager viewPager = binding.tutorialView.tutorialPager;

        TutorialImageAdapter adapter = new TutorialImageAdapter(this);
        viewPager.setAdapter(adapter);
        mTutorialPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int selectedPosition) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        binding.tutorialView.tutorialPage.setViewPager(viewPager);

        this.findViewById(R.id.tutorial_view).setVisibility(View.VISIBLE);
    }

    /**
     * Page index 2 is treated as the last page: from pages 0 and 1 the pager animates one page
     * forward, and on page 2 the tutorial view is hidden and the end view shown. Three taps from
     * page 0 go 0 to 1, 1 to 2, then to the end view.
     */
    public void onShowNextPagerView(View view) {
        if(mTutorialPager.getCurrentItem()==2) {
            this.findViewById(R.id.tutorial_view).setVisibility(View.GONE);
            this.findViewById(R.id.tutorial_end_view).setVisibility(View.VISIBLE);
        }else{
            mTutorialPager.setCurrentItem(mTutorialPager.getCurrentItem()+1,true);
        }
    }

    /**
     * Records that the tutorial has been shown and hides the end view; the flag is written only
     * here.
     */
    public void onCloseTutorial(View view) {
        UserPreference.saveTutorialShow(this, true);
        this.findViewById(R.id.tutorial_end_view).setVisibility(View.GONE);
    }

    /**
     * Null until showTutorial runs.
     */
    private ViewPager mTutorialPager = null;

    /**
     * A failing SmartMedic.init is logged and swallowed, so onCreate continues and startVaccine
     * still launches the scan.
     */
    private void initVaccine() {
        try {
            SmartMedic.init(this);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered as a field initializer, which runs before the activity is started, as
     * registerForActivityResult requires. Codes 1000, 1010 and 1100 only log; 1200, 1210 and 1240
     * show the rooting message whose button kills the app; any other code is ignored.
     */
    private ActivityResultLauncher<Intent> vaccineResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    switch (resultCode) {
                        case 1000: //문제 없는 경우 앱의 정상 구동 처리
                        case 1010:
                        case 1100:
                            GLog.i("vaccineResultLauncher OK!!");
                            break;
                        case 1200:
                        case 1210:
                        case 1240:
                            ErrorMessageDialog.showDialog(MainActivity.this, getString(R.string.user_rooting_use_kill_app),(view -> {
                                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                                CKhealthApplication.killApp(MainActivity.this);
                            }));
                            break;
                        default:
                            break;
                    }

                }
            });

    /**
     * Configures BackgroundScanActivity entirely through boolean extras and launches it through
     * vaccineResultLauncher, so its result code reaches the callback above; this runs on every
     * onCreate.
     */
    private void startVaccine() {
        Intent intent = new Intent(MainActivity.this, BackgroundScanActivity.class);

        intent.putExtra("useBlackAppCheck", true);
        intent.putExtra("scan_rooting", true);
        intent.putExtra("scan_package", true);
        intent.putExtra("useDualEngine", true);
        intent.putExtra("backgroundScan", true);
        intent.putExtra("rootingexitapp", true);
        intent.putExtra("show_update", false);
        intent.putExtra("show_license", false);
        intent.putExtra("show_notify", false);
        intent.putExtra("show_scan_ui", true);
        vaccineResultLauncher.launch(intent);
    }

    /**
     * Runs AppIron.authenticateApp on the AsyncTask background thread and reports only failures,
     * back on the main thread, in onPostExecute.
     */
    class AppIronTask extends AsyncTask<Void,Void, AppIronResult> {

        /**
         * Carries the exception from doInBackground to onPostExecute, since only the return value
         * crosses threads; a failure returns null as the result.
         */
        private AppIronException mAppIronException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected AppIronResult doInBackground(Void... voids) {
            try {
                AppIron appIron = AppIron.getInstance(MainActivity.this);
                // The check URL is fixed here and does not follow WEB_URL.
                return appIron.authenticateApp("https://www.app-host.example/appiron-inspect/authCheck.call", 30);

            } catch (AppIronException e) {
                e.printStackTrace();
                mAppIronException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(AppIronResult pAppIronResult) {
            // Only a caught exception produces a dialog; a returned AppIronResult is not examined.
            // Codes 1100 to 1199 get the network message because integer division maps 1104 to 11,
            // while 2001 maps to 20 and gets the integrity message; the code is appended in
            // brackets and the dialog button kills the app.
            if (mAppIronException != null) {
                StringBuilder errorMessage = new StringBuilder();
                if ((mAppIronException.getErrorCode() / 100) == 11) {
                    errorMessage.append("네트워크에 연결할 수 없습니다. 잠시 후 다시 시도해주세요.");
                } else {
                    errorMessage.append("무결성 검증에 실패하였습니다.");
                }
                errorMessage.append(String.format("\n앱을 종료 합니다 [%d]", mAppIronException.getErrorCode()));
                ErrorMessageDialog.showDialog(MainActivity.this, errorMessage.toString(),(view -> {
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                    CKhealthApplication.killApp(MainActivity.this);
                }));

            }
        }
    }

    /**
     * A new task object is built per call because an AsyncTask instance can be executed only once.
     */
    public void authApp() {
        new AppIronTask().execute();
    }

    /**
     * Sets up mainWebView: handler and bridge objects, stored WebView data cleared, the shared
     * client, settings, debug flag, bridge names and a user-agent suffix. It must run before any
     * loadUrl call and before anything posts to mCommonWebHandler.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        mCommonWebHandler = new Handler();
        mWebViewInterface = new WebViewInterface();
        mTmsWebViewInterface = new TmsWebViewInterface();
        try {
            // Clears cache, form data, history, find matches and SSL choices before the first
            // load; any failure is ignored.
            clearApplicationData();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Until window.open creates a pop-up, the pop-up slot points at the main view, whose tag
        // is null, so Back goes to the page's callBackKeyfc.
        mWebViewPop = binding.mainWebView;

        WebView webView = binding.mainWebView;
        webView.setWebChromeClient(new CustomChromeClient());
        webView.setWebViewClient(mWebViewClient);

        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the bridge; file access stays on while pages loaded from file
        // URLs may not read other files or other origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        // Letting scripts open windows, together with multiple-window support, routes window.open
        // to CustomChromeClient.onCreateWindow instead of loading in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        GLog.i("initWebView");
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps the system font-size setting from rescaling page
        // text.
        settings.setTextZoom(100);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Remote debugging is enabled only when the FLAG_DEBUGGABLE bit is set in the application
        // info, that is, for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // These global names are what page scripts call, as window.heakthApp and
        // window.heakthAppTMS; renaming them breaks every page call.
        webView.addJavascriptInterface(mWebViewInterface, "heakthApp");
        webView.addJavascriptInterface(mTmsWebViewInterface, "heakthAppTMS");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Appends "; ihCnTHAOS " and the versionName to the default user agent, so pages and
            // servers can read the app version; if the package lookup throws, the default agent is
            // kept.
            settings.setUserAgentString(settings.getUserAgentString() + "; ihCnTHAOS " + info.versionName);
        } catch (Throwable e) {

        }
    }

    /**
     * Applies nearly the same setup to the view in mWebViewPop, so the caller must store the new
     * WebView there first. It differs from the main view in using CustomChromeClientPop, turning
     * zoom off with no zoom controls, and appending the user-agent suffix without the leading ";
     * ".
     */
    private void initWebViewPop() {

        WebView webViewPopup = mWebViewPop;

        webViewPopup.setWebChromeClient(new CustomChromeClientPop());
        webViewPopup.setWebViewClient(mWebViewClient);

        WebSettings settings = webViewPopup.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        GLog.i("initWebViewPop");
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewPopup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webViewPopup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webViewPopup.addJavascriptInterface(mWebViewInterface, "heakthApp");
        webViewPopup.addJavascriptInterface(mTmsWebViewInterface, "heakthAppTMS");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            settings.setUserAgentString(settings.getUserAgentString() + "ihCnTHAOS " + info.versionName);
        } catch (Throwable e) {

        }
    }

    /**
     * Loads any URL, including javascript: URLs, into the main view; callers must be on the main
     * thread, as WebView requires.
     */
    public void callRequest(String url) {
        binding.mainWebView.loadUrl(url);
    }

    private boolean setShouldOverrideUrlLoading(String url) {
        if (url != null && url.startsWith("intent:")) {
            try {
                // For intent: URIs, when the named package has a launcher intent, component and
                // selector are cleared so only action, data and package pick the target; otherwise
                // its store page opens. Any exception here drops into the catch block, which
                // retries with a second strategy.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    startActivity(marketIntent);
                }
                return true;
            } catch (Exception e) {
                // For URLs naming the one hard-coded messenger package that isInstalledApp does
                // not find, its store page opens; true when that starts, false when no store app
                // can handle it.
                if (url.contains("com.kakao.talk") && !isInstalledApp(MainActivity.this,"com.kakao.talk")) {
                    Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        return false;
                    }
                }

                Intent intent;

                try {
                    // A URI that cannot be parsed is left for the WebView to load as is.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    return false;
                }

                // When no activity matches, the store page opens if the intent names a package;
                // otherwise the method returns false.
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    String packgename = intent.getPackage();

                    if (packgename != null) {
                        Uri uri = Uri.parse("market://details?id=" + packgename);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException ex) {
                            return false;
                        }
                    }
                    return false;
                }
                // The browsable category and cleared component limit the target to activities that
                // accept links from a browser; startActivityIfNeeded returns false when this
                // activity would be the only match, and that case also returns false.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);

                try {
                    if (startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    return false;
                }
                return false;
            }
        } else if (url != null && url.startsWith("market://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
        } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
            String id = Uri.parse(url).getQueryParameter("id");
            if (id != null && !id.equals("")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
            }
            return true;
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL only fills in the dialer, so the user must press call and no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse(url));
            startActivity(intent);
            return true;

        } else if (url.startsWith("http") && !Uri.parse(WEB_URL).getHost().equals(Uri.parse(url).getHost())) {
            // other sites open in the browser, so only the app's own pages reach the bridge
            startOemWeb(url);
            // Any http or https URL whose host differs from WEB_URL's host goes to an external
            // app; a page on WEB_URL's own host stays in the WebView, and a URL with no host
            // counts as different.
            return true;
        }

        // Same-host pages and every other scheme fall through to the WebView's normal loading.
        return false;
    }

    /**
     * Scans the installed package list for an exact package-name match; a null name matches
     * nothing, and from Android 11 the list holds only packages visible to this app.
     */
    public boolean isInstalledApp(Context context, String uriPackage){

        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for(PackageInfo pack : packs){
            if(pack == null || pack.packageName == null) continue;
            if(pack.packageName.equals(uriPackage)){
                return true;
            }
        }
        return false;
    }


    /**
     * Returns "Y" only when StepService appears among running services and the "user.isstep"
     * preference is true, otherwise "N". On "Y" it may also open the battery-optimization
     * exemption screen, so the start, get, isService and settingStart bridge calls can all show
     * that screen.
     */
    private String isStepService() {

        String isServiceRun = "N";

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (StepService.class.getName().equals(info.service.getClassName())) {
                boolean isStep = false;
                try {
                    // A failing preference read counts as false, so the running service is then
                    // not reported.
                    isStep = UserPreference.getBoolean(this, "user.isstep");

                    GLog.i("dev01 : isService a  >>" + isStep);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A running service whose flag is false does not count, and the loop keeps
                // looking.
                if (isStep) {
                    isServiceRun = "Y";
                    break;
                }
            }
        }

        if ("Y".equals(isServiceRun)) {
            Intent intent = new Intent();
            String packageName = this.getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean batteryAsked = false;
            try {
                batteryAsked = UserPreference.getBoolean(this, "user.battery.optimization");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The prompt shows only if it was never shown before, since the flag is saved as soon
            // as the screen opens, and only if the app is not already exempt.
            if (!batteryAsked && !pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                this.startActivity(intent);
                UserPreference.putBoolean(this, "user.battery.optimization", true);
            }
        }

        return isServiceRun;

    }

    /**
     * Builds the JSON for step permissions still missing: ACTIVITY_RECOGNITION from API 29 and
     * POST_NOTIFICATIONS from API 33; with none missing it returns "{}". On API 33 with both
     * denied and a stored flag "1" it gives
     * {"permissions":"2","items":[{"permissionname":"android.permission.ACTIVITY_RECOGNITION"},{"permissionname":"android.permission.POST_NOTIFICATIONS"}]}.
     */
    private String checkStepPermissionEx() throws JSONException {

        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("permissionname", Manifest.permission.ACTIVITY_RECOGNITION);
            jsonArray.put(itemJson);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("permissionname", Manifest.permission.POST_NOTIFICATIONS);
                jsonArray.put(itemJson);
            }
        }

        if (jsonArray.length() > 0) {

            // "2" means the stored step flag is "1" from an earlier denial, "1" otherwise; this
            // method only reads the flag, and onRequestPermissionsResult writes it.
            if (UserPreference.getRequestStepCount(this) != null && UserPreference.getRequestStepCount(this).equals("1")) {
                json.put("permissions", "2");
            }else {
                json.put("permissions", "1");
            }
            json.put("items", jsonArray);
        }
        return json.toString();
    }

    /**
     * Returns "N" if a permission required at the current API level is missing, else "Y"; below
     * API 29 nothing is required, so the answer there is always "Y".
     */
    private String checkStepPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            return "N";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return "N";
        }

        return "Y";
    }

    /**
     * Builds "javascript:" + callback + "('" + result + "')", so callback fnDone with result 0
     * loads javascript:fnDone('0'). The callback must be a global page function, the result
     * becomes its only argument in single quotes, and the call must run on the main thread.
     */
    void sendCallback(String callback, String result) {
        String url = "javascript:" + callback + "('" + result + "')";
        GLog.i("sendCallback>>" + url);
        binding.mainWebView.loadUrl(url);
    }

    /**
     * Camera route: from API 23 it asks for CAMERA and WRITE_EXTERNAL_STORAGE under 90016 unless
     * CAMERA is granted. Gallery route: from API 33 it opens directly; on API 23 to 32 it asks for
     * read and write storage under 90017 unless read is granted. The same codes identify the
     * picker results in onActivityResult.
     */
    private void selectFileChooser(boolean isCapture) {
        if (isCapture) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 90016);
                    } else {
                        openCameraIntent();
                    }
                } else {
                    openCameraIntent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gallaryintent();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 90017);
                    } else {
                        gallaryintent();
                    }
                } else {
                    gallaryintent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each request code pairs with one requester and replies either to the pending file chooser or
     * to the page callback in mCallBack. An empty grantResults array, as when the request is
     * interrupted, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Camera permission granted opens the camera; otherwise the chooser is answered with
            // null so the page can open it again.
            case 90016:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                } else {
                    if (filePathCallbackLollipop != null) {
                        filePathCallbackLollipop.onReceiveValue(null);
                        filePathCallbackLollipop = null;
                    }
                }
                break;
            // Storage permission granted opens the gallery picker; otherwise the chooser is
            // released with null.
            case 90017:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gallaryintent();
                } else {
                    if (filePathCallbackLollipop != null) {
                        filePathCallbackLollipop.onReceiveValue(null);
                        filePathCallbackLollipop = null;
                    }
                }
                break;
            // Only logs the outcome; nothing is sent to the page.
            case 90020:  // 만보기 걸음 수 요청 권한

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GLog.i("REQUEST_ACTIVITY_RECOGNITION OK!!!!");
                } else {

                    GLog.i("REQUEST_ACTIVITY_RECOGNITION NONO!!!!++");
                }
                break;
            // Tri-state microphone answer: "0" when granted (stored "0"), "1" on a first denial
            // (stored "1"), "2" when denied with "1" already stored; two denials in a row reply
            // "1" then "2". The camera code 90023 and code 90024 follow the same pattern with
            // their own stored flags.
            case 90021:  // 마이크 권한
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCallback(mCallBack, "0");
                    UserPreference.saveRequestRecAudio(this, "0");
                } else {
                    if (UserPreference.getRequestRecAudio(this) != null && UserPreference.getRequestRecAudio(this).equals("1")) {
                        sendCallback(mCallBack, "2");
                    } else {
                        sendCallback(mCallBack, "1");
                        UserPreference.saveRequestRecAudio(this, "1");
                    }
                }
                break;
            // Each denied permission is listed by name; if any are denied the reply has the
            // checkStepPermissionEx JSON shape, with "1" and the flag saved on a first denial or
            // "2" when the flag was already "1". All granted replies "0" and resets the flag; an
            // empty result replies "1" or "2" the same way.
            case 90022:  // START 만보기 권한
                if (grantResults.length > 0) {
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < permissions.length; i++) {

                        String permission = permissions[i];

                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            GLog.i("Permission" + permission + " is granted.");
                        } else {
                            JSONObject itemJson = new JSONObject();
                            GLog.i("Permission" + permission + " is denied.");
                            try {
                                itemJson.put("permissionname", permission);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            jsonArray.put(itemJson);
                        }
                    }

                    if (jsonArray.length() > 0) {
                        try {
                            if (UserPreference.getRequestStepCount(this) != null && UserPreference.getRequestStepCount(this).equals("1")) {
                                json.put("permissions", "2");
                            }else {
                                json.put("permissions", "1");
                                UserPreference.saveRequestStepCount(this, "1");
                            }
                            json.put("items", jsonArray);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        String sendStr = new String(json.toString());
                        sendCallback(mCallBack, sendStr);

                    } else {
                        sendCallback(mCallBack, "0");
                        UserPreference.saveRequestStepCount(this, "0");
                    }
                } else {
                    if (UserPreference.getRequestStepCount(this) != null && UserPreference.getRequestStepCount(this).equals("1")) {
                        sendCallback(mCallBack, "2");
                    } else {
                        sendCallback(mCallBack, "1");
                        UserPreference.saveRequestStepCount(this, "1");
                    }
                }

                // END 만보기 권한
                break;
            case 90023:  // 카메라 권한
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCallback(mCallBack, "0");
                    UserPreference.saveRequestPrisavio(this, "0");
                } else {
                    if (UserPreference.getRequestPrisavio(this) != null && UserPreference.getRequestPrisavio(this).equals("1")) {
                        sendCallback(mCallBack, "2");
                    } else {
                        sendCallback(mCallBack, "1");
                        UserPreference.saveRequestPrisavio(this, "1");
                    }
                }
                break;
            case 90024:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCallback(mCallBack, "0");
                    UserPreference.saveRequestEntereverexroom(this, "0");
                } else {
                    if (UserPreference.getRequestEntereverexroom(this) != null && UserPreference.getRequestEntereverexroom(this).equals("1")) {
                        sendCallback(mCallBack, "2");
                    } else {
                        sendCallback(mCallBack, "1");
                        UserPreference.saveRequestEntereverexroom(this, "1");
                    }
                }
                break;
            case 90025:  // START 앱 시작 권한 확인 후 추가 권한 요청
                // 권한 허용 여부와 관계없이 JS 로 응답
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCallback(mCallBack, "Y");
                } else {
                    sendCallback(mCallBack, "Y");
                }
                //END 앱 시작 권한 확인 후 추가 권한 요청
                break;
            default:
                break;
        }

    }

    /**
     * Opens the image picker; its result returns under 90017, the same code as the storage
     * permission request.
     */
    private void gallaryintent() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 90017);
    }

    private void openCameraIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Replaces the process VM policy with an empty one, which turns off the file-URI
            // exposure check from Android 7 that would otherwise make passing Uri.fromFile to the
            // camera throw FileUriExposedException; the change affects the whole process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // If no temp file could be created, the chooser is released with null instead of launching
        // the camera.
        File photoFile = createImageFile();
        if (photoFile != null) {
            cameraImageUri = Uri.fromFile(photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 90016);
        } else if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
    }

    /**
     * Creates an empty JPEG in the public Pictures directory, named IMG_, the current time as
     * yyyyMMdd_HHmmss, an underscore and random digits added by createTempFile, and records its
     * path; returns null when creation fails.
     */
    public File createImageFile() {
        File imageFile = null;
        try {

            String timeStamp = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            try {
                imageFile = File.createTempFile(timeStamp, ".jpg", storageDir);
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            // Save the file path for later cleanup
            mCurrentPhotoPath = imageFile.getAbsolutePath();
        } catch (Exception e) {
        }

        return imageFile;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; when none can open it, the exception is
     * swallowed and nothing happens.
     */
    public void startOemWeb(String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from the stopped state, not on the first start, so
        // appDidEnterForeground marks returns only; the page must define that function.
        binding.mainWebView.loadUrl("javascript:appDidEnterForeground()");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the foreground call above and is sent on every stop, including the stop
        // before the activity is destroyed.
        binding.mainWebView.loadUrl("javascript:appDidEnterBackground()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobileCore lifecycle tracking starts on every resume and pauses in onPause, so the two
        // calls must stay paired.
        MobileCore.setApplication(this.getApplication());
        MobileCore.lifecycleStart(null);
        // Consumes the flag set by openTabWebView, so only the first resume after a Custom Tab
        // sends the page to fnHrefMain.
        if(isOpenTabView){
            isOpenTabView = false;
            if(binding!=null) {
                mCommonWebHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.mainWebView.loadUrl("javascript:fnHrefMain();");
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileCore.lifecyclePause();
    }

    /**
     * While binding exists, Back never finishes the activity by itself; it is passed to the page,
     * which may later call finishApp. An open pop-up is closed through window.close(), which
     * reaches CustomChromeClientPop.onCloseWindow; otherwise the page's callBackKeyfc runs.
     */
    public void onBackPressed() {
        if(binding!=null) {
            GLog.i("onBackPressed in");
            // The tag is "addView" while a pop-up is open, "destroy" after it closes, and null on
            // the main view.
            if(mWebViewPop.getTag()!=null&&mWebViewPop.getTag().toString().equals("addView")){
                GLog.i("onBackPressed close");
                mWebViewPop.loadUrl("javascript:window.close();");
            }
            else {
                GLog.i("onBackPressed callBackKeyfc");
                binding.mainWebView.loadUrl("javascript:callBackKeyfc();");
            }
        }else{
            super.onBackPressed();
        }
    }


    /**
     * Double-press rule: a press more than 2000 ms after the last recorded one shows the toast,
     * records the time and returns true, while a press within that window finishes and returns
     * false. Presses at 10000 ms and 11500 ms exit; presses at 10000 ms and 12500 ms show the
     * toast twice.
     */
    public boolean onBackPressedFinish() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            Toast.makeText(this, getString(R.string.finish_use_kill_app), Toast.LENGTH_SHORT).show();
            backKeyPressedTime = System.currentTimeMillis();
            return true;

        } else {
            finish();
            return false;
        }
    }

    private String getUserPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        String phoneNumber = "";
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return phoneNumber;
            }
        } catch (Exception e) {
            return phoneNumber;
        }
        if (phoneNumber.startsWith("+82")) {
            phoneNumber = phoneNumber.replace("+82", "0");
        }

        return phoneNumber;
    }

    /**
     * Sends the stored FCM id through CkHealthApi asynchronously; response and failure are both
     * ignored, and a thrown exception is swallowed.
     */
    private void sendFCMToken() {
        try {
            CkHealthApi.getInstance().sendFCMToken(UserPreference.getUserFCMID(this)).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each TMS request is asynchronous, and its APIResult reaches the page only through
     * sendTmsResultToWeb, about one second after the SDK answers.
     */
    public class TmsWebViewInterface {
        private String TAG = TmsWebViewInterface.class.getSimpleName();

        /**
         * new Handler() binds to the calling thread's Looper and throws if that thread has none;
         * the posted loadUrl runs on that thread after 1000 ms, and an empty callback name sends
         * nothing.
         */
        public void sendTmsResultToWeb(String callback, APIResult result) {

            GLog.i("+ sendTmsResultToWeb");
            if (callback != null && callback.length() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callback + "('" + result.toString() + "');";
                        GLog.i("sendTmsResultToWeb>>" + url);
                        binding.mainWebView.loadUrl(url);
                    }
                }, 1000);
            }

        }

        /**
         * Expects JSON such as {"custId":"...","callback":"fnLogin"}; optString gives "" for
         * missing keys. DeviceCert must succeed before Login is requested; a failed device
         * certificate sends nothing to the page, while every Login result is sent.
         */
        @JavascriptInterface //login(Json)
        public void tmsLogin(String data) {
            GLog.i("+ tmsLogin");
            try {

                JSONObject requestData = new JSONObject(data);
                String finalCustId = requestData.optString("custId");
                String callback = requestData.optString("callback");

                GLog.i("=== custId : " + finalCustId);
                //DeviceCert 사용
                DeviceCert deviceCert = new DeviceCert(getApplication());
                deviceCert.request(new DeviceCert.Callback() {
                    @Override
                    public void response(APIResult result) {
                        GLog.i("=== DeviceCert Result ===");
                        GLog.i(result.toString());

                        //인증성공했을 경우 Login 사용
                        if (result.isSuccess()) {
                            final Login login = new Login(getApplicationContext());
                            login.request(finalCustId, new Login.Callback() {
                                @Override
                                public void response(APIResult loginResult, String custNo, String deviceCertId) {
                                    sendTmsResultToWeb(callback, loginResult);

                                    if (!loginResult.isSuccess()) {
                                        GLog.i("=== TMS Login Failed");
                                        GLog.e("TMS Login Failed");
                                    } else {
                                        GLog.i("=== TMS Login Success");
                                    }
                                }
                            });
                        }
                    }
                });

            } catch (JSONException e) {
                GLog.e("ERROR: " + e.getMessage());
                Toast.makeText(MainActivity.this, "TMS 로그인 불가 (Json parse 오류)", Toast.LENGTH_LONG).show();
            } catch (RuntimeException e) {
                GLog.e(e.getMessage());
                Toast.makeText(MainActivity.this, "TMS 로그인 불가 (오류발생)", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The JSON is parsed outside the try, so malformed input throws JSONException back to the
         * bridge before any request. A RuntimeException from the Logout request is logged and
         * reported to the callback as an APIResult with code "-999" and the exception message.
         */
        @JavascriptInterface //Logout()
        public void tmsLogOut(String data) throws JSONException {
            GLog.i("+ tmsLogout");
            JSONObject requestData = new JSONObject(data);
            String callback = requestData.optString("callback");

            //tmsLogout 호출
            try {

                final Logout logout = new Logout(getApplicationContext());
                logout.request((result, s2, s3) -> {
                    sendTmsResultToWeb(callback, result);

                    if (!result.isSuccess()) {
                        GLog.i("=== TMS LogOut Failed");
                        GLog.e("TMS LogOut Failed");
                    } else {
                        GLog.i("=== TMS LogOut Success");
                    }

                });

            } catch (RuntimeException e) {
                GLog.e(e.getMessage());
                Toast.makeText(MainActivity.this, "TMS 로그인 불가 (오류발생)", Toast.LENGTH_LONG).show();
                sendTmsResultToWeb(callback, new APIResult("-999", e.getMessage()));
            }

        }//End TmsLogout

        /**
         * Expects {"notiFlag":bool,"mktFlag":bool,"callback":"..."}; optBoolean gives false for
         * missing or non-boolean values, so an empty object turns both settings off.
         */
        @JavascriptInterface //SETCONFIG (Json)
        public void tmsConfig(String data) {
            GLog.i("+ tmsConfig");
            try {
                JSONObject requestData = new JSONObject(data);
                Boolean notiFlag = requestData.optBoolean("notiFlag");
                Boolean mktFlag = requestData.optBoolean("mktFlag");
                String callback = requestData.optString("callback");
                GLog.i("=== notiFlag : " + notiFlag);
                GLog.i("=== mktFlag : " + mktFlag);

                //SetConfig 사용
                final SetConfig setConfig = new SetConfig(getApplicationContext());
                setConfig.request(notiFlag, mktFlag, new SetConfig.Callback() {
                    @Override
                    public void response(APIResult result, String cust_no, String device_cert_id) {
                        sendTmsResultToWeb(callback, result);

                        if (!result.isSuccess()) {
                            GLog.i("=== TMS SetConfig Failed");
                            GLog.e("TMS SetConfig Failed");
                        } else {
                            GLog.i("=== TMS SetConfig Success");
                        }

                    }
                });
            } catch (JSONException e) {
                GLog.e("ERROR: " + e.getMessage());
                Toast.makeText(MainActivity.this, "TMS 수신정보 변경 불가 (Json parse 오류)", Toast.LENGTH_LONG).show();
            } catch (RuntimeException e) {
                GLog.e(e.getMessage());
                Toast.makeText(MainActivity.this, "TMS 수신정보 변경 불가 (오류발생)", Toast.LENGTH_LONG).show();
            }

        }//End TmsSetConfig
    }

    /**
     * Annotated methods returning void post their work to mCommonWebHandler and answer through a
     * callback; the annotated methods that return a value (getPhoneNumber, the one-argument
     * getDpToPx, getKeybordHeight(), getSingMD5(), getSingSHA256()) run on the bridge thread and
     * return straight to JavaScript.
     */
    public class WebViewInterface {

        /**
         * Sonde entry selected by "method": "start" launches SondeActivity with birthYear, gender
         * (0 when missing) and the "textlist" array as a string; "reqPermission" asks for the
         * microphone under 90021 or answers "0" at once; "checkPermission" answers without
         * prompting. The callback is stored in mCallBack for every method, so later sonde
         * broadcasts answer it.
         */
        @JavascriptInterface
        public void openSonde(String paramCode) {

            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonobject = null;
                    try {

                        jsonobject = new JSONObject(paramCode);
                        String method = jsonobject.optString("method");
                        String callback = jsonobject.optString("callback");
                        mCallBack = callback;
                        GLog.i(paramCode.toString());
                        if ("start".equalsIgnoreCase(method)) {
                            int gender = jsonobject.optInt("gender");
                            String birthYear = jsonobject.optString("birthYear");
                            // getJSONArray throws when "textlist" is missing or not an array; the
                            // outer catch logs it and SondeActivity is not started.
                            JSONArray jsonArray = jsonobject.getJSONArray("textlist");

                            GLog.i(jsonArray.toString());
                            SondeActivity.startActivity(MainActivity.this, birthYear, gender, jsonArray.toString());

                        } else if ("reqPermission".equalsIgnoreCase(method)) {

                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                // 마이크 권한 없음.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 90021);
                            } else {
                                sendCallback(callback,"0" );
                            }
                        }
                        else if ("checkPermission".equalsIgnoreCase(method)) {
                      		// 마이크 권한 확인
							if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
								// "2" means a denial is already stored (flag "1"), "1" that none
								// is stored, "0" that the microphone is granted; this branch never
								// shows a prompt.
								if (UserPreference.getRequestRecAudio(MainActivity.this) != null && UserPreference.getRequestRecAudio(MainActivity.this).equals("1")) {
									// "다시 묻지 않음" 이 체크 되었을 시 - 권한을 요청하지 않음
									sendCallback(callback, "2");
								} else {
									sendCallback(callback, "1");
								}
							} else {
								sendCallback(callback, "0");
							}
                        }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             });
        }

        /**
         * Step-counter commands chosen by "method": start, stop, get, isService, checkPermission,
         * isSensorSupport, reqPermission and settingStart; an unknown method does nothing, and
         * JSON errors are only logged.
         */
        @JavascriptInterface
        public void stepCount(String paramCode) {

            GLog.i("stepCount>>>>" + paramCode);
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonobject = null;
                    try {

                        jsonobject = new JSONObject(paramCode);
                        String method = jsonobject.optString("method");

                        if ("start".equalsIgnoreCase(method)) {
                            GLog.i("dev01 : start");

                            // isStepService may open the battery screen; the service is started
                            // only when not already reported as running, and the flag is set first
                            // so the next check sees "Y".
                            String result = isStepService();
                            if (!"Y".equals(result)) {

                                UserPreference.putBoolean(MainActivity.this, "user.isstep", true);

                                Intent intent = new Intent(MainActivity.this, StepService.class);
                                GLog.i("dev01 startForegroundService");

                                startForegroundService(intent);
                            }

                            // The callback gets 'Y' after 1000 ms whether or not a service was
                            // started here.
                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    String url = "javascript:" + callback + "('Y')";
                                    GLog.i("dev01 : start>>" + url);
                                    binding.mainWebView.loadUrl(url);
                                }, 1000);
                            }

                        } else if ("stop".equalsIgnoreCase(method)) {
                            // Clears the flag, removes the step notification and stops
                            // StepService, then answers 'Y' after 1000 ms.
                            UserPreference.putBoolean(MainActivity.this, "user.isstep", false);

                            StepNotification stepNotification = StepNotification.getInstance(MainActivity.this);
                            if (stepNotification != null)
                                stepNotification.clear();

                            Intent intent = new Intent(MainActivity.this, StepService.class);
                            stopService(intent);

                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    String url = "javascript:" + callback + "('Y')";
                                    GLog.i("dev01 stop>>" + url);
                                    binding.mainWebView.loadUrl(url);
                                }, 1000);
                            }

                        } else if ("get".equalsIgnoreCase(method)) {
                            // Answers at once with
                            // {"isService":"Y|N","isPermission":"Y|N","stepData":[...]} built from
                            // StepService.getStepAllDB for the given startDate; a running service
                            // with permissions granted gives
                            // {"isService":"Y","isPermission":"Y","stepData":[...]}. Without a
                            // callback the database is not read.
                            String startDate = jsonobject.optString("startDate");
                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {
                                JSONArray jsonArray = StepService.getStepAllDB(getApplicationContext(),startDate);
                                String result = isStepService();
                                String perResult = checkStepPermission();

                                JSONObject object = new JSONObject();
                                object.put("isService",result);
                                object.put("isPermission", perResult);
                                object.put("stepData", jsonArray);

                                String url = "javascript:" + callback + "('" + object.toString() + "')";
                                GLog.i("dev01 get>>" + url);
                                binding.mainWebView.loadUrl(url);
                            }

                        } else if ("isService".equalsIgnoreCase(method)) {
                            String result = isStepService();
                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {
                                String url = "javascript:" + callback + "('" + result + "')";
                                GLog.i("dev01 : isService>>" + url);
                                binding.mainWebView.loadUrl(url);
                            }
                        } else if ("checkPermission".equalsIgnoreCase(method)) {

                            // All permissions granted answers "0"; otherwise the JSON string from
                            // checkStepPermissionEx, e.g. {"permissions":"1","items":[...]}.
                            String result = checkStepPermission();
                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {

                                String returnStr = "";
                                if (result.equals("N")) {
                                    returnStr = checkStepPermissionEx();
                                }else{
                                    returnStr = "0";
                                }

                                String url = "javascript:" + callback + "('" + returnStr + "')";
                                GLog.i("dev01 : checkPermission>>" + url);
                                binding.mainWebView.loadUrl(url);
                            }
                        } else if ("isSensorSupport".equalsIgnoreCase(method)) {
                            // "Y" when the device has a step-counter sensor, "N" otherwise.
                            SensorManager smObject = (SensorManager) MainActivity.this.getSystemService(SENSOR_SERVICE);

                            Sensor stepCounterSensor = smObject.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                            String result;
                            if (stepCounterSensor == null) {
                                result = "N";
                            } else {
                                result = "Y";
                            }
                            String callback = jsonobject.optString("callback");
                            if (callback != null && callback.length() > 0) {
                                String url = "javascript:" + callback + "('" + result + "')";
                                GLog.i("dev01 : isSensorSupport>>" + url);
                                binding.mainWebView.loadUrl(url);
                            }
                        } else if ("reqPermission".equalsIgnoreCase(method)) {
                            // From API 29 only: requests the missing permissions under 90022 with
                            // the callback stored in mCallBack, or answers "0" at once when none
                            // are missing; below API 29 nothing is sent back.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String callback = jsonobject.optString("callback");
                                mCallBack = callback;

                                String[] permissions = new String[]{
                                        Manifest.permission.ACTIVITY_RECOGNITION
                                };

                                List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
                                }
                                List<String> permissionToRequest = new ArrayList<>();
                                for (String p : permissionList) {
                                    if (ContextCompat.checkSelfPermission(MainActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                                        permissionToRequest.add(p);
                                    }
                                }
                                if (!permissionToRequest.isEmpty()) {
                                    ActivityCompat.requestPermissions(MainActivity.this, permissionToRequest.toArray(new String[permissionToRequest.size()]), 90022);
                                } else {
                                    if (callback != null && callback.length() > 0) {
                                        sendCallback(callback, "0");
                                    }
                                }
                            }
                        }else if ("settingStart".equalsIgnoreCase(method)) {
                            // When the service is reported running, clears its flag without
                            // stopping the service, so later checks report "N".
                            if(isStepService().equals("Y")){
                                UserPreference.putBoolean(MainActivity.this, "user.isstep", false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Opens this app's system details screen, where the user can change its permissions.
         */
        @JavascriptInterface
        public void openSetting() {

            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appDetailIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    MainActivity.this.startActivity(appDetailIntent);
                }
            });
        }

        /**
         * Posted to the main thread because a Toast needs a Looper thread.
         */
        @JavascriptInterface
        public void showToast(final String toast) {
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public String getPhoneNumber() { // 디바이스 전화번호 가져오기
            return getUserPhoneNumber();
        }

        /**
         * Prisavio entry selected by "method": "start" loads the native library dm_data, then
         * launches PrisavioMainActivity with MEASURE_TYPE FACE and the "userInfo" value as text;
         * "reqPermission" asks for the camera under 90023; "checkPermission" answers "0", "1" or
         * "2" without prompting.
         */
        @JavascriptInterface
        public void openPrisaVio(String paramCode) {

            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonobject = null;
                    try {

                        jsonobject = new JSONObject(paramCode);
                        String method = jsonobject.optString("method");
                        String callback = jsonobject.optString("callback");
                        mCallBack = callback;

                        if ("start".equalsIgnoreCase(method)) {

                            GLog.e("==== code : " + paramCode);
                            // Loading a library that is already loaded does nothing, so repeated
                            // starts may call this each time.
                            System.loadLibrary("dm_data");
                            Intent intent = new Intent(MainActivity.this, PrisavioMainActivity.class);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("MEASURE_TYPE", "FACE");
                            try {
                                // A missing "userInfo" key makes get throw; the wrapped
                                // RuntimeException reaches the outer catch, which logs it, and the
                                // activity is not started.
                                intent.putExtra("USER_INFO", new JSONObject(paramCode).get("userInfo").toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            startActivity(intent);
                        }else if ("reqPermission".equalsIgnoreCase(method)) {

                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 90023);

                            } else {
                                sendCallback(callback, "0");
                            }
                        }else if ("checkPermission".equalsIgnoreCase(method)) {
                            // 카메라 권한 확인
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (UserPreference.getRequestPrisavio(MainActivity.this) != null && UserPreference.getRequestPrisavio(MainActivity.this).equals("1")) {
                                    // "다시 묻지 않음" 이 체크 되었을 시 - 권한을 요청하지 않음
                                    sendCallback(callback, "2");
                                } else {
                                    sendCallback(callback, "1");
                                }
                            } else {
                                sendCallback(callback, "0");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * True only for a List whose every element is an instance of type: an empty list gives
         * true, a null element gives false and a non-List gives false; a list of "a" and "b"
         * checked against String.class gives true.
         */
        public <T> boolean isListOf(Object list, Class<T> type) {
            if (list instanceof List) {
                for (Object item : (List<?>) list) {
                    if (!type.isInstance(item)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Null or empty URLs are ignored; others open outside the app through startOemWeb, with no
         * host check.
         */
        @JavascriptInterface
        public void openWeb(String paramCode) {

            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (paramCode != null && !paramCode.equals("")) {

                        startOemWeb(paramCode);
                    }
                }
            });

        }

        /**
         * Passes the raw argument string to TrackingActivity; any failure is logged.
         */
        @JavascriptInterface
        public void openTracking(String paramCode) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackingActivity.startActivity(MainActivity.this,paramCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Keys "footer" and "initmain" store the rest of the JSON, without "key", in
         * AppConstants.APP_INFO_JSON and update the nickname fields; any other key is saved in
         * UserPreference with "value", or "" when absent, so {"key":"theme","value":"dark"} saves
         * theme as dark. getString and get throw when "AccessToken", "nickName" or
         * "displayNickname" is missing, so APP_INFO_JSON is already set while later nickname
         * updates are skipped.
         */
        @JavascriptInterface
        public void setPreference(String paramCode) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(paramCode);
                        if (jsonObject.getString("key").equals("footer") || jsonObject.getString("key").equals("initmain")) {
                            jsonObject.remove("key");
                            AppConstants.APP_INFO_JSON = jsonObject.toString();
                            if(jsonObject.getString("AccessToken")!=null){
                                jsonObject.getString("AccessToken").equals("");
                            }
                            if(jsonObject.get("nickName") != null && !jsonObject.get("nickName").equals("") ){
                                AppConstants.USER_NICK_NAME = jsonObject.get("nickName").toString();
                            }
                            if(jsonObject.get("displayNickname") != null && !jsonObject.get("displayNickname").equals("") ){
                                AppConstants.USER_DISPLAY_NICK_NAME = jsonObject.get("displayNickname").toString();
                            }
                        } else {
                            UserPreference.saveUserPreference(MainActivity.this, jsonObject.getString("key"), jsonObject.optString("value", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads the stored value for "key" and calls the function named in "cbfunc" with it, so
         * {"key":"theme","cbfunc":"fnPref"} loads javascript:fnPref('dark') after the save above.
         */
        @JavascriptInterface
        public void getPreference(String paramCode) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(binding!=null) {
                            JSONObject jsonObject = new JSONObject(paramCode);
                            GLog.i("dev01 getPreference >>" + "javascript:" + jsonObject.getString("cbfunc") + "('" + UserPreference.getUserPreference(MainActivity.this, jsonObject.getString("key")) + "')");
                            binding.mainWebView.loadUrl("javascript:" + jsonObject.getString("cbfunc") + "('" + UserPreference.getUserPreference(MainActivity.this, jsonObject.getString("key")) + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openHRDeviceSetting() {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {

                    DeviceActivity.startActivity(MainActivity.this);

                }
            });
        }

        @JavascriptInterface
        public void openAppSetting() {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    SettingActivity.startActivity(MainActivity.this);
                }
            });
        }

        /**
         * Switches resources to the given language code at once and saves it, so the next onCreate
         * picks the matching start URL; the current page is not reloaded here.
         */
        @JavascriptInterface
        public void setLanguage(String paramCode) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeConfigulation(paramCode);
                    UserPreference.saveUserLanguagesSetting(MainActivity.this,paramCode);
                }
            });
        }

        @JavascriptInterface
        public void binahAble() {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Always answers '0'.
                    binding.mainWebView.loadUrl("javascript: fnBinahAble('0')");
                }
            });
        }

        @JavascriptInterface
        public void getAppVersion() {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Calls the fixed page function fnAppVersionCallback with the package
                        // versionName.
                        binding.mainWebView.loadUrl("javascript: fnAppVersionCallback('" + info.versionName + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Synchronous form: returns ViewUtil.dpToPx truncated by the int cast, or -1 if it throws.
         */
        @JavascriptInterface
        public int  getDpToPx(int dp){  // dp를 Pixel로 변경
            try {
                return (int) ViewUtil.dpToPx(dp,MainActivity.this);
            }catch(Exception e){
                return -1;
            }
        }

        /**
         * Asynchronous form: the same truncated value goes to the named callback as a quoted
         * string.
         */
        @JavascriptInterface
        public void getDpToPx(int dp,String callback){  // dp를 Pixel로 변경
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        binding.mainWebView.loadUrl("javascript:" + callback + "('" + (int) ViewUtil.dpToPx(dp, MainActivity.this) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @JavascriptInterface
        public void setStatusBarIsDark(boolean flag) {
            // The field is written on the bridge thread and read when the posted runnable runs;
            // fullscreen exit also reapplies it.
            mTopNavigationBarTranslucentFlag = flag;
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setTopNavigationBarTranslucent(mTopNavigationBarTranslucentFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setEditTextMode(boolean flag) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Passes the flag straight to AndroidBug5497Workaround on the main thread;
                        // failures are logged.
                        AndroidBug5497Workaround.setResizeChildOfContent(flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads the keyboard height difference directly on the bridge thread, returning -1 on any
         * exception.
         */
        @JavascriptInterface
        public int getKeybordHeight() {
            try {
                return AndroidBug5497Workaround.getHeightDifference();
            } catch (Exception e) {
                return -1;
            }
        }

        @JavascriptInterface
        public void getKeybordHeight(String callback) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        binding.mainWebView.loadUrl("javascript:" + callback + "('" + AndroidBug5497Workaround.getHeightDifference() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Clears only mainWebView history; an open pop-up keeps its own.
         */
        @JavascriptInterface
        public void setClearHistory() {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        binding.mainWebView.clearHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Returns the value from CKhealthAppUtil.getSingMD5, or "" when it throws.
         */
        @JavascriptInterface
        public String getSingMD5() {

            try {
                return CKhealthAppUtil.getSingMD5(MainActivity.this);
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Asynchronous form of the same value, passed quoted to the named callback.
         */
        @JavascriptInterface
        public void getSingMD5(String callback) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        binding.mainWebView.loadUrl("javascript:" + callback + "('" + CKhealthAppUtil.getSingMD5(MainActivity.this) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getSingSHA256() {
            // Returns the value from CKhealthAppUtil.getSingSHA256, or "" when it throws.
            try {
                return CKhealthAppUtil.getSingSHA256(MainActivity.this);
            } catch (Exception e) {
            }
            return "";
        }

        @JavascriptInterface
        public void getSingSHA256(String callback) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        binding.mainWebView.loadUrl("javascript:" + callback + "('" + CKhealthAppUtil.getSingSHA256(MainActivity.this) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }



        /**
         * Ignored unless GLog.isRootingCheck is true; otherwise shows the rooting message, whose
         * button kills the app.
         */
        @JavascriptInterface
        public void killAppIsRooting() {
            if(!GLog.isRootingCheck) return;

            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, getString(R.string.user_rooting_use_kill_app),(view -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            CKhealthApplication.killApp(MainActivity.this);
                        }));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * "posi" of "0" sets the top margin to 0 and "1" to 25 dp in pixels; any other value
         * reapplies the params unchanged. A missing "posi" throws and is logged, and the cast
         * requires mainWebView's params to be FrameLayout.LayoutParams.
         */
        @JavascriptInterface
        public void reSizeWebview(String params){
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                            JSONObject json = new JSONObject(params);
                            if(json.getString("posi")!=null){
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.mainWebView.getLayoutParams();
                                if(json.getString("posi").equals("0")){
                                    layoutParams.topMargin = 0;
                                }
                                if(json.getString("posi").equals("1")){
                                    layoutParams.topMargin =  (int) ViewUtil.dpToPx(25,MainActivity.this);
                                }
                                binding.mainWebView.setLayoutParams(layoutParams);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Wraps the text in an ACTION_SEND text/plain intent shown through a chooser titled by
         * R.string.select_app_share.
         */
        @JavascriptInterface
        public void shareText(String value){
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, value);
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.select_app_share));
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Expects {"event":name,"attr":{...}}. Named events map to AdBrixRm calls; any other name
         * is sent as a custom event with every attr copied. getString turns numbers and booleans
         * into text, so attribute values are sent as strings. A missing field or unparsable number
         * throws and is logged, and nothing is sent for that event.
         */
        @JavascriptInterface
        public void adbrixTracking(String value){
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject eventObj = new JSONObject(value);
                        String eventName = eventObj.getString("event");
                        if(eventName.equals("commonSignUpWithAttr")){
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
                            Iterator<String> keys = jsonObject.keys();
                            while(keys.hasNext()){
                                String key = keys.next().toString();
                                attrModel.setAttrs(key,jsonObject.getString(key));
                            }
                            AdBrixRm.CommonProperties.SignUp signUp = new AdBrixRm.CommonProperties.SignUp().setAttrModel(attrModel);
                            // Six channel strings map to sign-up channels, with "email" sent as
                            // ETC; any other channel sends no sign-up event.
                            if(jsonObject.getString("channel").equals("kakao")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.Kakao, signUp);
                            }else if(jsonObject.getString("channel").equals("naver")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.Naver, signUp);
                            }else if(jsonObject.getString("channel").equals("google")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.Google, signUp);
                            }else if(jsonObject.getString("channel").equals("facebook")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.Facebook, signUp);
                            }else if(jsonObject.getString("channel").equals("apple")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.AppleId, signUp);
                            }else if(jsonObject.getString("channel").equals("email")) {
                                AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.ETC, signUp);
                            }

                        }else if(eventName.equals("login")){
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            AdBrixRm.login(jsonObject.getString("userId"));
                        }else if(eventName.equals("logout")){
                            AdBrixRm.logout();
                        }else if(eventName.equals("gameTurorialCompleteWithAttr")){
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
                            Iterator<String> keys = jsonObject.keys();
                            while(keys.hasNext()){
                                String key = keys.next().toString();
                                attrModel.setAttrs(key,jsonObject.getString(key));
                            }
                            AdBrixRm.Game.tutorialComplete(new AdBrixRm.GameProperties.TutorialComplete().setIsSkip(false).setAttrModel(attrModel));
                        }else if(eventName.equals("paymentInfoAdded")){
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
                            Iterator<String> keys = jsonObject.keys();
                            while(keys.hasNext()){
                                String key = keys.next().toString();
                                attrModel.setAttrs(key,jsonObject.getString(key));
                            }
                            AdBrixRm.Commerce.paymentInfoAdded(attrModel);
                        }else if(eventName.equals("purchase")){
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            ArrayList<AdBrixRm.CommerceProductModel> productModels = new ArrayList<>();
                            // A purchase needs category, paymentmethod, productid, productname,
                            // price, discount, orderid, ordersales and deliverycharge; an unknown
                            // payment method stays MobilePayment, quantity is fixed at 1 and
                            // currency at KRW, and "price":"12000" parses to 12000.0.
                            AdBrixRm.CommerceCategoriesModel categoriesModel = new AdBrixRm.CommerceCategoriesModel().setCategory(jsonObject.getString("category"));
                            AdBrixRm.CommercePaymentMethod paymentMethod = AdBrixRm.CommercePaymentMethod.MobilePayment;
                            String paymentMethodStr = jsonObject.getString("paymentmethod");
                            if (paymentMethodStr.equalsIgnoreCase("CreditCard")) {
                                paymentMethod = AdBrixRm.CommercePaymentMethod.CreditCard;
                            }else if (paymentMethodStr.equalsIgnoreCase("BankTransfer")) {
                                paymentMethod = AdBrixRm.CommercePaymentMethod.BankTransfer;
                            }else if (paymentMethodStr.equalsIgnoreCase("MobilePayment")) {
                                paymentMethod = AdBrixRm.CommercePaymentMethod.MobilePayment;
                            }else if (paymentMethodStr.equalsIgnoreCase("ETC")) {
                                paymentMethod = AdBrixRm.CommercePaymentMethod.ETC;
                            }
                            AdBrixRm.CommerceProductModel commerceProductModel = new AdBrixRm.CommerceProductModel().setProductID(jsonObject.getString("productid")).setProductName(jsonObject.getString("productname")).setPrice(Double.parseDouble(jsonObject.getString("price"))).setQuantity(1).setDiscount(Double.parseDouble(jsonObject.getString("discount"))).setCurrency(AdBrixRm.Currency.KR_KRW).setCategory(categoriesModel).setAttrModel(null);
                            productModels.add(commerceProductModel);
                            AdBrixRm.Common.purchase(jsonObject.getString("orderid"),productModels,Double.parseDouble(jsonObject.getString("ordersales")),Double.parseDouble(jsonObject.getString("discount")),Double.parseDouble(jsonObject.getString("deliverycharge")),paymentMethod,null);
                        }else{
                            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
                            JSONObject jsonObject = new JSONObject(eventObj.getJSONObject("attr").toString());
                            Iterator<String> keys = jsonObject.keys();
                            while(keys.hasNext()){
                                String key = keys.next().toString();
                                attrModel.setAttrs(key,jsonObject.getString(key));
                            }
                            AdBrixRm.event(eventName,attrModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void openTabWebView(String value){
            // The flag is set before launch so that coming back from the tab lets onResume call
            // fnHrefMain.
            if(value!=null&&!value.equals("")) {
                mCommonWebHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isOpenTabView = true;
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void openExWebView(String url){
            if(url!=null&&!url.equals("")) {
                mCommonWebHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the URL in a WebviewDialog inside the app rather than in an
                        // external app.
                        WebviewDialog dlg = WebviewDialog.createDialog(MainActivity.this, url, false);
                        dlg.show();
                    }
                });
            }
        }

        /**
         * 알림 권한이 없으면 권한 요청 화면을 띄우고, 있으면 바로 JS 로 응답
         **/
        @JavascriptInterface
        public void requestPermissionMain(String jsonParam) {
            GLog.i("+ requestPermissionMain");

            // JSON 문자열을 JSONObject로 변환
            try {

                // The callback is stored in mCallBack on the bridge thread. When
                // POST_NOTIFICATIONS is already granted, "Y" is posted to the main thread because
                // sendCallback calls loadUrl; otherwise the request goes out under 90025.
                JSONObject jsonObject = new JSONObject(jsonParam);
                mCallBack = jsonObject.optString("callback");

                // 권한을 담은 문자열 배열
                String[] arrayStr = {
                        Manifest.permission.POST_NOTIFICATIONS
                };

                List<String> permissionList = new ArrayList<>(Arrays.asList(arrayStr));

                List<String> permissionToRequest = new ArrayList<>();
                for (String p : permissionList) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                        permissionToRequest.add(p);
                    }
                }
                if (!permissionToRequest.isEmpty()) {
                    ActivityCompat.requestPermissions(MainActivity.this, permissionToRequest.toArray(new String[0]), 90025);
                } else {
                    mCommonWebHandler.post(() -> sendCallback(mCallBack, "Y"));
                }

            } catch (JSONException e) {
                GLog.e("ERROR: " + e.getMessage());
            } catch (RuntimeException e) {
                GLog.e(e.getMessage());
            }
        }//End requestPermissionMain

        /**
         * Starts Google sign-in; the ID token reaches the page later through fnFinishGoogleLogin,
         * and a failure sends nothing.
         */
        @JavascriptInterface
        public void openGoogleLogin() {
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        onGoogleLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * true finishes, removes the task and exits the process at once. false follows the
         * double-press rule: the first call only shows the toast, and a second call within 2000 ms
         * finishes, removes the task and exits.
         */
        @JavascriptInterface
        public void finishApp(boolean appForceFinish) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (appForceFinish) {
                        MainActivity.this.finish();//현재 액티비티 종료 실시
                        finishAndRemoveTask();
                        System.exit(0);
                    } else {
                        if (onBackPressedFinish() == false) {
                            finishAndRemoveTask();
                            System.exit(0);
                        }
                    }
                }
            });
        }

        @JavascriptInterface

        public void onShowLoading() { // JS 해당 화면 내에서 loading 처리가 필요할 경우를 위해 .Show/Hide 추가
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        showLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onHideLoading() {// JS 해당 화면 내에서 loading 처리가 필요할 경우를 위해 .Show/Hide 추가
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Answers
         * {"celphBrndMdl":Build.MODEL,"os":"android","osdVer":Build.VERSION.RELEASE,"appVer":versionName}
         * through the named callback; an empty callback sends nothing.
         */
        @JavascriptInterface
        //reqEnv(Json)
        public void reqEnv(String data) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonobject = new JSONObject(data);
                        String callback = jsonobject.optString("callback");
                        JSONObject jsonObject;

                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("celphBrndMdl", Build.MODEL);    //단말 Model Name
                            jsonObject.put("os", "android");                //OS(아이폰이면ios, 안드로이드면android)
                            jsonObject.put("osdVer", Build.VERSION.RELEASE);//Android Version
                            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                            jsonObject.put("appVer", info.versionName);     //Application Version

                            if (callback != null && callback.length() > 0) {
                                String url = "javascript:" + callback + "('" + jsonObject.toString() + "')";
                                GLog.i("dev01 : reqEnv>>" + url);
                                binding.mainWebView.loadUrl(url);
                            }
                        } catch (JSONException e) {
                            GLog.i("JSONException->" + e);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * WebViewClient here is the app's own com.ck.health.web class; both overloads route through
     * setShouldOverrideUrlLoading and hand unhandled URLs to the superclass. The String overload
     * serves WebView versions that still call the deprecated form.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (setShouldOverrideUrlLoading(request.getUrl().toString())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (setShouldOverrideUrlLoading(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {

            // The load is cancelled on any certificate error and a dialog is shown; its button
            // only closes the dialog, and the page is not loaded.
            handler.cancel();
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, getString(R.string.not_start_certification_str),(view1 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Chrome client of mainWebView: loading indicator, native alert and confirm dialogs,
     * geolocation, window.open pop-ups, file chooser and fullscreen video.
     */
    class CustomChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows the loading indicator while progress is below 99 and hides it at 99 or 100;
            // updates of 10, 60 and 100 show it once and hide it once, since each branch acts only
            // on a change of state.
            if (isShowLoading() && newProgress >= 99) {
                hideLoading();
            } else if (!isShowLoading() && newProgress < 99) {
                showLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        public boolean onConsoleMessage(ConsoleMessage cm) {
            return super.onConsoleMessage(cm);
        }

        /**
         * Returning true means the app shows the dialog itself; page scripts stay blocked until
         * result.confirm runs from the button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;

        }


        /**
         * The two buttons map to confirm and cancel, which make the page's confirm() return true
         * or false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view1 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }),(view2 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.cancel();
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location access to every origin for this request; the last argument false
            // means the choice is not retained.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // mWebViewPop must be assigned before initWebViewPop, which configures whatever view
            // that field holds. The new view fills webviewFrame above the main view, is tagged for
            // onBackPressed and is handed to the page through the transport message; returning
            // true reports the window as created.
            mWebViewPop = new WebView(view.getContext());
            initWebViewPop();
            mWebViewPop.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mWebViewPop.setTag("addView");
            binding.webviewFrame.addView(mWebViewPop);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebViewPop);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // A chooser still open from before is answered with null first, so only one callback
            // is pending at a time; returning true promises an answer later.
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            filePathCallbackLollipop = filePathCallback;
            selectFileChooser(fileChooserParams.isCaptureEnabled());

            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Only one fullscreen view at a time: a second request is ended at once. Otherwise the
            // view fills a black holder on the decor view, system UI is hidden and orientation
            // follows the sensor until onHideCustomView locks portrait.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(MainActivity.this);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            hideSystemUI();
            mCustomViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Calls WebChromeClient's own two-argument method, not the override above, so this
            // form sets up no fullscreen view.
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            // System UI and bar style come back first, the holder leaves the decor view, the
            // fields are cleared, then the WebView is told the view is gone; orientation is then
            // locked to portrait whatever it was before.
            showSystemUI();
            setTopNavigationBarTranslucent(mTopNavigationBarTranslucentFlag);
            ((FrameLayout) getWindow().getDecorView()).removeView(mFullscreenContainer);

            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Chrome client for pop-ups, behaving like CustomChromeClient except that window.open inside a
     * pop-up gets the default handling and closing a pop-up removes its view.
     */
    class CustomChromeClientPop extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isShowLoading() && newProgress >= 99) {
                hideLoading();
            } else if (!isShowLoading() && newProgress < 99) {
                showLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return super.onConsoleMessage(cm);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view1 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view1 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }),(view2 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.cancel();
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The default implementation returns false, so no further window is created from
            // inside a pop-up.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // 팝업 창을 닫을 때 화면에서 제거하고 정리
            binding.webviewFrame.removeView(window);
            // Removes the pop-up from the frame, retags mWebViewPop so Back goes to the main page
            // again, and destroys the closed view.
            mWebViewPop.setTag("destroy");
            window.destroy();
            super.onCloseWindow(window);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            filePathCallbackLollipop = filePathCallback;
            selectFileChooser(fileChooserParams.isCaptureEnabled());

            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(MainActivity.this);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            hideSystemUI();
            mCustomViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            showSystemUI();
            setTopNavigationBarTranslucent(mTopNavigationBarTranslucentFlag);
            ((FrameLayout) getWindow().getDecorView()).removeView(mFullscreenContainer);

            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Black full-screen holder for custom views; onTouchEvent returns true so touches the video
     * view does not consume stop here instead of reaching the WebView beneath.
     */
    private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Same progress, alert and confirm handling as CustomChromeClient, without pop-up,
     * geolocation, chooser or fullscreen support.
     */
    class CustomChromeClientSub extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isShowLoading() && newProgress >= 99) {
                hideLoading();
            } else if (!isShowLoading() && newProgress < 99) {
                showLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        public boolean onConsoleMessage(ConsoleMessage cm) {
            return super.onConsoleMessage(cm);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;

        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        ErrorMessageDialog.showDialog(MainActivity.this, message,(view1 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }),(view2 -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.cancel();
                        }));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

    }

    /**
     * Loads the given URL into mainWebView; it must be called on the main thread.
     */
    public void sendReadStepDataToWebView(String url) {
        binding.mainWebView.loadUrl(url);
    }

    private void onGoogleLogin() {
        String googleId = "";

        if("stage".equals("real")){
            //릴리즈
            googleId = "YOUR_RELEASE_WEB_CLIENT_ID.apps.googleusercontent.com";
        } else{
            //개발
            googleId = "YOUR_DEV_WEB_CLIENT_ID.apps.googleusercontent.com";
        }

        // Requests an ID token for the configured web client ID plus the email scope; the sign-in
        // screen's result returns under 90018.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), 90018);

    }

    /**
     * Picker results, 90016 for camera and 90017 for gallery, share one path, and 90018 is Google
     * sign-in. super runs at the end except when a successful picker result arrives with no
     * pending chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 90016:
            case 90017: {

                if (resultCode == RESULT_OK) {
                    if (filePathCallbackLollipop == null) {
                        return;
                    }

                    // When the result carries no data URI, as after a capture written to
                    // EXTRA_OUTPUT, the temp file URI is used and announced to the media scanner;
                    // a gallery pick returns its content URI, a capture returns the file URI of
                    // the IMG_ file.
                    if (data == null)
                        data = new Intent();
                    if (data.getData() == null) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraImageUri));
                        data.setData(cameraImageUri);
                    }

                    // parseResult turns the data URI into a one-element array for RESULT_OK; the
                    // callback and camera state are then cleared.
                    filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    filePathCallbackLollipop = null;

                    cameraImageUri = null;
                    mCurrentPhotoPath = "";

                } else {
                    // On cancel or failure the chooser is released with null and the unused temp
                    // file is deleted, ignoring any error.
                    if (filePathCallbackLollipop != null) {
                        filePathCallbackLollipop.onReceiveValue(null);
                        filePathCallbackLollipop = null;
                    }

                    if (mCurrentPhotoPath != null && !mCurrentPhotoPath.equals("")) {
                        try {
                            File file = new File(mCurrentPhotoPath);
                            if (file.exists())
                                file.delete();
                        } catch (Exception ex) {

                        }
                    }
                    cameraImageUri = null;
                    mCurrentPhotoPath = "";
                }
            }
            break;
            case 90018: // 구글 로그인
                try {
                    // Sign-in failures and exceptions are ignored; handleSignInResult reports only
                    // a success.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                } catch (Exception e) {
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private Uri getUriFromPath(String filePath) {

        long photoId;
        Uri photoUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        Cursor cursor = getContentResolver().query(photoUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[]{filePath}, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);
        cursor.close();
        return Uri.parse(photoUri.toString() + "/" + photoId);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on a failed sign-in, which is ignored; a signed-in
            // account with an ID token sends that token to fnFinishGoogleLogin.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                if (account.getIdToken() != null) {
                    if (binding != null) {
                        binding.mainWebView.loadUrl("javascript: fnFinishGoogleLogin('"
                                + account.getIdToken() + "')");
                    }
                }
            }

        } catch (ApiException e) {
            // 로그인 실패 시 아무 처리도 하지 않음
        }
    }

    /**
     * Same precedence as onCreate, pushKey before inAppLink, but the page loads at once since the
     * WebView already exists. setIntent is not called, so getIntent still returns the launching
     * intent, and getPushMsg does not run for the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String inAppLink = intent.getStringExtra("inAppLink");
        String pushKey = intent.getStringExtra("pushKey");

        if (pushKey != null && pushKey.length() > 0) {
            GLog.i("onNewIntent MainActivity pushKey==>" + pushKey);
            binding.mainWebView.loadUrl(WEB_URL + "/flo/landingpage3.tunh?tdata=" + pushKey);
        } else if (inAppLink != null && inAppLink.length() > 0) {
            binding.mainWebView.loadUrl(WEB_URL + "/flo/landingpage2.tunh?vdata=" + inAppLink);

        }
    }

    /**
     * Builds a fresh Configuration holding only the locale and applies it to this activity's
     * resources, so later getString calls use that language; "en" selects the English strings.
     */
    private void changeConfigulation(String languages){
        Locale locale = new Locale(languages);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, null);
    }

    /**
     * Called from initWebView and onDestroy; clearCache(true) also removes disk files, and the
     * WebView cache is shared by the whole application, not just this view. Exceptions are
     * ignored.
     */
    public void clearApplicationData() {
        try {
            if (binding.mainWebView != null) {
                binding.mainWebView.clearCache(true);
                binding.mainWebView.clearFormData();
                binding.mainWebView.clearHistory();
                binding.mainWebView.clearMatches();
                binding.mainWebView.clearSslPreferences();
            }

        }catch (Exception e){

        }
    }

    /**
     * Deletes depth-first: children are removed recursively and the first failure returns false at
     * once; a plain file is deleted directly. For a/b/c.txt it deletes c.txt, then b, then a.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * With a "DATA" extra, TYPE "sonde" answers the stored mCallBack and any other type calls
     * fnOpenBinahCallback with the data. Without "DATA" it loads a fixed page under WEB_URL.
     * Nothing happens while binding is null.
     */
    private class AppToWebEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (binding != null) {
                if (intent.getStringExtra("DATA") != null) {
                    mCommonWebHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if("sonde".equals(intent.getExtras().getString("TYPE")) ){
                                sendCallback(mCallBack,intent.getExtras().getString("DATA"));
                            }else{
                                GLog.i("sendBinah");
                                binding.mainWebView.loadUrl("javascript: fnOpenBinahCallback('" + intent.getExtras().getString("DATA") + "')");
                            }
                        }
                    });
                } else {
                    mCommonWebHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.mainWebView.loadUrl(WEB_URL + "/fmy/FMY-001001.do");
                        }
                    });
                }
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process with the
     * APP_TO_WEB_EVENT_RECEIVER action arrive here.
     */
    private void initAppToWebEventReceiver() {
        mAppToWebEventReceiver = new AppToWebEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.APP_TO_WEB_EVENT_RECEIVER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppToWebEventReceiver, intentFilter);
    }

    private void destroyAppToWebEventReceiver() {
        if (mAppToWebEventReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppToWebEventReceiver);
            mAppToWebEventReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // WebView data is cleared and the receiver unregistered before super.onDestroy.
        clearApplicationData();
        destroyAppToWebEventReceiver();
        super.onDestroy();
    }

    // > TMS 테스트 함수
    private void doDeviceCert() {
        // Chains device certificate, then login, then both settings on; each result goes to
        // fnTmsApiResult, and a failure throws from inside the SDK callback.
        DeviceCert deviceCert = new DeviceCert(getApplication());
        deviceCert.request(new DeviceCert.Callback() {
            @Override
            public void response(APIResult result) {
                GLog.i("=== DeviceCert Result ===");
                GLog.i(result.toString());
                if (result.isSuccess()) {
                    doTmsLoginTest();
                }
            }
        });
    }

    private void doTmsLoginTest() {
        final Login login = new Login(getApplicationContext());
        login.request("tms_test_user_202408", new Login.Callback() {
            @Override
            public void response(APIResult result, String cust_no, String device_cert_id) {
                sendTmsResultToWeb(result);
                if (!result.isSuccess()) {
                    GLog.i("=== TMS Login Failed");
                    throw new RuntimeException("TMS Login Failed");
                } else {
                    GLog.i("=== TMS Login Success");
                    doSetConfigTmsYY();
                }
            }
        });
    }

    private void doSetConfigTmsYY() {
        final SetConfig setConfig = new SetConfig(getApplicationContext());
        setConfig.request(true, true, new SetConfig.Callback() {
            @Override
            public void response(APIResult result, String cust_no, String device_cert_id) {
                sendTmsResultToWeb(result);
                if (!result.isSuccess()) {
                    GLog.i("=== TMS SetConfig Failed");
                    throw new RuntimeException("TMS SetConfig Failed");
                } else {
                    GLog.i("=== TMS SetConfig Success");
                }
            }
        });
    }
    // ^ TMS 테스트 함수

    public void sendTmsResultToWeb(APIResult result) {
        GLog.i("+ sendTmsResultToWeb");
        // Unlike the inner-class version, this always calls the fixed page function
        // fnTmsApiResult, at once and without a callback name.
        binding.mainWebView.loadUrl("javascript:fnTmsApiResult('" + result.toString() + "');");
    }

}//End MainActivity
