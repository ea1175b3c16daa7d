package com.ck.health.ui.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivitySplashBinding;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.activity.main.MainActivity;
import com.ck.health.ui.activity.permission.PermissionActivityNew;

/**
 * The launcher and the target of the app's notifications: a first run goes to the permission
 * screen, later runs to the main screen with the notification's "pushKey" or "inAppLink".
 */
public class SplashActivity extends BaseDataBindingActivity<ActivitySplashBinding> {

    private static final long SPLASH_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::next, SPLASH_DELAY);
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        if (!"Y".equals(UserPreference.getPermissionPass(this))) {
            startActivity(new Intent(this, PermissionActivityNew.class));
        } else {
            Intent intent = getIntent();
            MainActivity.startActivity(this, intent.getStringExtra("inAppLink"), intent.getStringExtra("pushKey"));
        }
        finish();
    }
}
