/*
 * Shows a dialog hosting a WebView that loads one URL, with a close button, an optional back
 * button and back-key history navigation. createDialog builds the dialog; onCreate inflates the
 * layout, pads it for the system bars and calls setLayout, which configures the WebView and starts
 * the load. Every navigation passes through setShouldOverrideUrlLoading, which hands intent:,
 * store, tel: and the service's own host URLs to other apps or to MainActivity and reports whether
 * it did so. JavaScript alerts, confirms and certificate errors are posted through a Handler
 * created in onCreate and answered with ErrorMessageDialog. Popup windows open in Custom Tabs, and
 * HTML5 fullscreen views are laid over the decor view.
 */
package com.ck.health.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ck.health.R;
import com.ck.health.ui.activity.main.MainActivity;
import com.ck.health.web.WebViewClient;

import java.net.URISyntaxException;

public class WebviewDialog extends Dialog {
    private Context mContext;
    WebView webView = null;
    String contentUrl;

    /**
     * Holds the file-chooser callback the page is waiting on. A new chooser request answers any
     * previous one with null before replacing it.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    Handler mCommonWebHandler;
    /**
     * Non-null only while a fullscreen custom view is attached. It guards both onShowCustomView
     * and onHideCustomView against running twice.
     */
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    boolean mIsShowBackBtn = false;

    /**
     * Leaves contentUrl, mContext and the back-button flag unset; createDialog uses the private
     * constructor, which fills them.
     */
    public WebviewDialog(Context context) {
        super(context);
    }

    private WebviewDialog(Context context, String contentUrl, boolean isShowBackBtn) {
        super(context, R.style.WebDialog);
        this.contentUrl = contentUrl;
        this.mContext = context;
        this.mIsShowBackBtn = isShowBackBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before any WebView callback can run, on the thread that calls show(). The client
        // callbacks post their dialogs through it.
        mCommonWebHandler = new Handler();
        super.onCreate(savedInstanceState);
        try {
            View decorView = LayoutInflater.from(mContext).inflate(R.layout.dialog_webview, null);
            setContentView(decorView);

            Window window = getWindow();
            if (window != null) {
                // Lets the content draw behind the system bars. The listener below then pads the
                // root view by the bar sizes, so with a 24px status bar the top padding becomes
                // 24px. Returning CONSUMED stops the children from applying the same insets again.
                WindowCompat.setDecorFitsSystemWindows(window, false);

                ViewCompat.setOnApplyWindowInsetsListener(decorView, new androidx.core.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        //시스템바의 Insets를 가져옵니다.
                        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        //상하좌우에 여백을 설정합니다.
                        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                        return WindowInsetsCompat.CONSUMED;
                    }
                });
            }

            setCancelable(false);
            setCanceledOnTouchOutside(false);

            setLayout();
        } catch (Exception e) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static WebviewDialog createDialog(Context context, String contentUrl, boolean isShowBackBtn) {
        return new WebviewDialog(context, contentUrl, isShowBackBtn);
    }

    public static WebviewDialog createDialog(Context context, String contentUrl) {
        return createDialog(context, contentUrl, false);
    }

    private void setLayout() {
        // The close button always dismisses.
        findViewById(R.id.popup_close).setOnClickListener(v -> {
            dismiss();
        });

        // The back button is shown only on request, but its listener is attached in every case. It
        // walks the WebView history first and dismisses the dialog once no page is left to go back
        // to.
        if (mIsShowBackBtn) {
            findViewById(R.id.popup_backbtn).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.popup_backbtn).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }else {
                dismiss();
            }
        });

        webView = findViewById(R.id.webview);

        CustomChromeClient mCustomChromeClient = new CustomChromeClient();
        // mWebViewClient is a field initializer, so it already exists here even though it is
        // declared further down.
        webView.setWebChromeClient(mCustomChromeClient);
        webView.setWebViewClient(mWebViewClient);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);// With localStorage etc..
        webSettings.setSupportZoom(false);
        // Together with multiple-window support, this lets window.open and target=_blank reach
        // CustomChromeClient.onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);// Enable and allow geolocation.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100); // 글자 크기 조정
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setMixedContentMode(WebSettings.LOAD_DEFAULT);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Enables remote debugging only when the app's flags have the FLAG_DEBUGGABLE bit set; any
        // other flags do not matter.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.loadUrl(contentUrl);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        // Both shouldOverrideUrlLoading overloads defer to setShouldOverrideUrlLoading. A true
        // result means the URL was handled outside the WebView, so loading is blocked; false
        // passes the decision to the superclass.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean result = setShouldOverrideUrlLoading(request.getUrl().toString());

            if (!result) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                return true;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = setShouldOverrideUrlLoading(url);

            if (!result) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return true;
            }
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
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError sslError) {

            // Posted to the Handler so the dialog is shown from the message loop rather than
            // inside the WebView callback.
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        //개발 프로젝트는 에러 무시
                        if ("release".equals("debug")){
                            sslErrorHandler.proceed();
                        } else {
                            // Both buttons dismiss the message and call cancel(). The handler gets
                            // exactly one answer, and the page with the certificate error does not
                            // load.
                            ErrorMessageDialog.showDialog(mContext, mContext.getString(R.string.not_start_certification_str), proceedView -> {
                                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                                sslErrorHandler.cancel();
                            }, cancelView -> {
                                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                                sslErrorHandler.cancel();
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private boolean setShouldOverrideUrlLoading(String url) {
        if (url != null && url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector limits the parsed
                // intent to activities that accept browsable links, chosen by the system instead
                // of by the page.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (mContext.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    mContext.startActivity(intent);
                } else {
                    String marketUrl = "market://details?id=" + intent.getPackage();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(marketUrl));
                    mContext.startActivity(marketIntent);
                }

                return true;
            } catch (Exception e) {
                // For one specific messaging app's package, if MainActivity reports it is not
                // installed, the store page opens directly.
                if (url.contains("com.kakao.talk")) {
                    if (mContext instanceof MainActivity) {
                        if (!((MainActivity) mContext).isInstalledApp(mContext, "com.kakao.talk")) {
                            Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                mContext.startActivity(intent);

                                return true;
                            } catch (ActivityNotFoundException anf) {
                                return false;
                            }
                        }
                    }
                }

                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    return false;
                }

                // No activity can handle the intent. With a package, the store page opens; without
                // one, false lets the WebView try the URL.
                if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Uri uri = Uri.parse("market://details?id=" + packagename);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            mContext.startActivity(marketIntent);

                            return true;
                        } catch (ActivityNotFoundException anf) {
                            return false;
                        }
                    }
                    return false;
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    if (mContext instanceof MainActivity) {
                        // A request code of -1 asks for no result. If startActivityIfNeeded
                        // returns false, execution falls through to the final return false.
                        if (((MainActivity) (mContext)).startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } catch (ActivityNotFoundException ex) {
                    return false;
                }
            }
        } else if (url != null && url.startsWith("market://")) {
            try {
                // An intent that parses but finds no store app raises ActivityNotFoundException
                // and returns false.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    mContext.startActivity(intent);
                }
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
            Uri uri = Uri.parse(url);
            String marketId = uri.getQueryParameter("id");
            if (marketId != null && !marketId.equals("")) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketId));
                mContext.startActivity(intent2);
            }
            return true;
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mContext.startActivity(phoneIntent);
            return true;
        } else if (url.contains("www.sample-service.example") || url.contains("dev.sample-service.example") || url.contains("stg.sample-service.example")) {
            // URLs on the service's own hosts go to MainActivity, and the dialog closes. With any
            // other context it still returns true, so nothing loads.
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).callRequest(url);
                dismiss();
            }
            return true;
        }

        return false;
    }

    class CustomChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mContext instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mContext;
                // Switches the loading indicator only on a state change, treating 99 or more as
                // finished. At progress 30 with the indicator hidden it shows; at 100 with it
                // showing it hides. Repeated values do nothing.
                if (mainActivity.isShowLoading() && newProgress >= 99) {
                    mainActivity.hideLoading();
                } else if (!mainActivity.isShowLoading() && newProgress < 99) {
                    mainActivity.showLoading();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
            // Returning true tells the WebView the alert is handled here. The page's script waits
            // until result.confirm() is called from the posted dialog's button.
            mCommonWebHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(mContext, message, proceedView -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            // Confirm maps to window.confirm returning true and cancel to false. Each button
            // answers the result exactly once.
            mCommonWebHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        ErrorMessageDialog.showDialog(mContext, message, proceedView -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.confirm();
                        }, cancelView -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                            result.cancel();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The child WebView is never attached to a layout. It only receives the popup's first
            // navigation and forwards every URL to a Custom Tab, so popups open outside this
            // dialog.
            WebView childView = new WebView(view.getContext());
            childView.getSettings().setJavaScriptEnabled(true);
            childView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    openCustomTab(url);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openCustomTab(url);
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }

        private void openCustomTab(String url) {
            // 기본 커스텀 탭 빌더 생성
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();

            // 커스텀 탭 열기
            customTabsIntent.launchUrl(mContext, Uri.parse(url));
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Answers the pending request with null so its page is not left waiting, then keeps
            // the new callback.
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }

            filePathCallbackLollipop = filePathCallback;
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

            // Grants location to the requesting origin without retaining the grant, so the prompt
            // is raised again on later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Only one fullscreen view at a time; a second request is told at once that its view
            // is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The holder covers the whole decor view above the dialog's content, and the system
            // bars are hidden for immersive playback. The callback is kept so onHideCustomView can
            // report the exit.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(getContext());
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            hideSystemUI();
            mCustomViewCallback = callback;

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

            // Undoes onShowCustomView in reverse: restores the bars, removes the holder, clears
            // the state and then notifies the WebView.
            showSystemUI();

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    public void showSystemUI() {
        View decorView = getWindow().getDecorView();
        // Each call replaces the whole flag set, so the final state is LIGHT_STATUS_BAR alone.
        // That clears every hide flag set by hideSystemUI.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);     //Show Status Bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // Change status bar to dark text.
    }

    public void hideSystemUI() {
        View decorView = getWindow().getDecorView();

        // 상태바와 내비게이션바를 숨기고 몰입 모드로 전환
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so none reaches the WebView behind the fullscreen view.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key steps through the WebView history first and closes the dialog only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
