/*
 * Gives each screen a typed binding field, one lazily made loading dialog, and switches for the
 * status bar, system bars and soft keyboard. Nothing here assigns binding, so subclasses must set
 * it. The dialog is created on the first showLoading and then reused, and onDestroy dismisses it
 * before the window goes away.
 */
package com.ck.health.base;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;

import com.ck.health.dialog.LoadingDialog;

/**
 * Base of the app's screens: the screen's data binding, the loading dialog, the status bar and
 * system bars, and the soft keyboard.
 */
public abstract class BaseDataBindingActivity<T extends ViewDataBinding> extends AppCompatActivity {

    protected T binding;

    private LoadingDialog mLoadingDialog;

    /** Draws the content under a transparent status bar (true) or below it (false). */
    public void setTopNavigationBarTranslucent(boolean translucent) {
        Window window = getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the transparent
            // status bar without relayout when the bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // This clears every UI flag, including those set by hideSystemUI, but the transparent
            // colour and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS stay set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public void showLoading() {
        // Nothing is shown on a finishing activity, and a second call while the dialog is visible
        // does nothing.
        if (isFinishing() || isShowLoading()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public boolean isShowLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void hideSystemUI() {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly, and these flags stay set
        // afterwards.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing manager does nothing. The view's window token picks which
        // window's keyboard is closed.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
