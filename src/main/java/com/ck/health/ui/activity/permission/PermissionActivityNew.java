/*
 * Shows one permission screen whose button records that the user passed it, then opens a
 * notification dialog. Accepting goes straight to MainActivity when POST_NOTIFICATIONS is already
 * granted, or otherwise requests that one permission. Declining stores notifications as off and
 * goes to MainActivity. Whatever the user answers to the system request,
 * onRequestPermissionsResult moves on to MainActivity and closes this screen. Resume and pause
 * forward lifecycle events to MobileCore.
 */
package com.ck.health.ui.activity.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.adobe.marketing.mobile.MobileCore;
import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivityPermissionNewBinding;
import com.ck.health.dialog.TitleMessageDialog;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionActivityNew extends BaseDataBindingActivity<ActivityPermissionNewBinding> {
    /**
     * CLEAR_TOP removes any activities above an existing instance of this screen, and NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PermissionActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Both request paths use this code, but onRequestPermissionsResult never checks it, so any
     * result leads on to MainActivity.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Only checkRunTimePermission requests this list; the button flow asks for POST_NOTIFICATIONS
     * alone.
     */
    String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.HIGH_SAMPLING_RATE_SENSORS,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopNavigationBarTranslucent(true);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_permission_new);

        ((Button) findViewById(R.id.btn_permission_new)).setOnClickListener(v->{
            // Saved before the dialog appears, so the pass is recorded whichever dialog button the
            // user picks.
            UserPreference.savePermissionPass(this, "Y");

            TitleMessageDialog.showPermissionDialog(PermissionActivityNew.this, correctView -> {
                // The grant is checked when the accept button is tapped, not when the screen
                // opened.
                int notiPer = ContextCompat.checkSelfPermission(PermissionActivityNew.this, Manifest.permission.POST_NOTIFICATIONS);

                // 알림 권한이 허용이 되어있다면
                if (notiPer == PackageManager.PERMISSION_GRANTED
                ) {
                    TitleMessageDialog.getErrorMessageDialog().dismiss();
                    MainActivity.startActivity(PermissionActivityNew.this);
                    finish();
                } else {
                    // 새로 들어갈 권한 요청~!! POST_NOTIFICATIONS
                    String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};

                    ArrayList<String> arr = new ArrayList<>(Arrays.asList(permissions));
                    String[] reqPermission = arr.toArray(new String[0]);


                    // Both branches make the same request, so the rationale check does not change
                    // the outcome.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, reqPermission[0])) {
                        // 사용자가 이전에 권한을 거부한 경우, 권한이 필요한 이유를 설명하는 메시지를 표시하거나 다시 요청할 수 있습니다.
                        ActivityCompat.requestPermissions(this, reqPermission, PERMISSIONS_REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions(this, reqPermission, PERMISSIONS_REQUEST_CODE);
                    }
                    // The dialog closes at once; moving to MainActivity waits for the system
                    // result in onRequestPermissionsResult.
                    TitleMessageDialog.getErrorMessageDialog().dismiss();
                }
            }, denyView -> {
                // Declining only records notifications as off; no permission is requested here.
                UserPreference.saveNotiOn(this, "N");

                TitleMessageDialog.getErrorMessageDialog().dismiss();
                MainActivity.startActivity(PermissionActivityNew.this);
                finish();
            });
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The application is registered before lifecycleStart on every resume; lifecyclePause in
        // onPause closes each visible period.
        MobileCore.setApplication(getApplication());
        MobileCore.lifecycleStart(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileCore.lifecyclePause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks for every entry of REQUIRED_PERMISSIONS in one request if any of the seven checked
     * permissions is not granted; when all of them are granted it does nothing.
     */
    private void checkRunTimePermission() {

        int permissionContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionExternalWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionExternalRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionPostNoti= ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        int permissionPhysical= ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
        int permissionSensor = ContextCompat.checkSelfPermission(this, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS);


        if (permissionContacts != PackageManager.PERMISSION_GRANTED
                || permissionCamera != PackageManager.PERMISSION_GRANTED
                || permissionExternalWrite != PackageManager.PERMISSION_GRANTED
                || permissionExternalRead != PackageManager.PERMISSION_GRANTED
                || permissionPostNoti != PackageManager.PERMISSION_GRANTED
                || permissionPhysical != PackageManager.PERMISSION_GRANTED
                || permissionSensor != PackageManager.PERMISSION_GRANTED

        ) {
            // 권한이 허용되지 않은 경우, 퍼미션 요청을 보여줍니다.
            String[] permissions = REQUIRED_PERMISSIONS;

            ArrayList<String> arr = new ArrayList<>(Arrays.asList(permissions));
            String[] reqPermission = arr.toArray(new String[0]);

            // Only the first entry, CAMERA, is checked for a rationale, and both branches make the
            // same request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, reqPermission[0])) {
                // 사용자가 이전에 권한을 거부한 경우, 권한이 필요한 이유를 설명하는 메시지를 표시하거나 다시 요청할 수 있습니다.
                ActivityCompat.requestPermissions(this, reqPermission, PERMISSIONS_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, reqPermission, PERMISSIONS_REQUEST_CODE);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grandResults) {
        // The grant results are not read, so granting and denying both continue to MainActivity
        // and finish this screen.
        super.onRequestPermissionsResult(permsRequestCode, permissions, grandResults);

        MainActivity.startActivity(PermissionActivityNew.this);
        finish();


    }
}
