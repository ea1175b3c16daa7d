/*
 * Renders a settings screen whose terms-consent rows come from the server and whose other toggles
 * are stored locally. onCreate shows loading and calls getStplatCodeNew, which passes the "result"
 * array to onCreateTermsContent; that method inflates one toggle row per term and fills codeMap,
 * nameMap, toggleViewMap and the marketing lists. Each row click calls saveSubTerms, and the "all
 * marketing" toggle calls saveMarketingPurposesOnNew; both send setStplatCode and update views and
 * codeAll from the reply. A second, binding-based set of handlers keeps its state in the codeSTP
 * flags and redraws through setAgreeUI. The activity binds to AutoTrackingService in onResume and
 * unbinds in onDestroy, and it sends start and stop messages through the resulting Messenger.
 */
package com.ck.health.ui.activity.setting;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.adobe.marketing.mobile.MobileCore;
import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivitySettingBinding;
import androidx.databinding.ViewDataBinding;
import com.ck.health.dialog.ErrorMessageDialog;
import com.ck.health.network.api.CkHealthApi;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.common.CustomFontBold;
import com.ck.health.ui.common.DefaultTitleView;
import com.ck.health.ui.service.AutoTrackingService;
import com.ck.health.ui.service.ClientHandler;
import com.ck.health.ui.service.StepService;
import com.ck.health.util.CKhealthAppUtil;
import com.ck.health.util.GLog;
import com.ck.health.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The generic binding from the base class is cast to ActivitySettingBinding wherever the
 * binding-based toggle buttons are reached.
 */
public class SettingActivity extends BaseDataBindingActivity<ViewDataBinding> {

    /**
     * Compared with each term's "stplatFlag"; a match puts the term in the marketing group, which
     * is indented and counted toward codeAll.
     */
    private static String MKT_FLAG_CD = "MKT";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen;
     * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in its task.
     */
    public static void startActivity(Context activity) {
        Intent mIntent = new Intent(activity, SettingActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mIntent);
    }

    /**
     * Set by doBindService and cleared by doUnbindService, so unbindService runs only while a bind
     * is recorded.
     */
    private boolean mIsBound;
    /**
     * Holds the Messenger for AutoTrackingService once onServiceConnected runs, and is set back to
     * null on disconnect; onResume binds only while this is null.
     */
    private Messenger mService = null;
    private Messenger mClientMessenger = null;
    private ClientHandler mClientHandler = null;
    /**
     * True when every marketing term counts as agreed. It picks the drawable for the all toggle
     * and decides what a click on that toggle sends: "N" when true, "Y" otherwise.
     */
    private boolean codeAll = false;
    /**
     * The four codeSTP flags start as true and hold agreement for the binding-based marketing
     * toggles; saveSubMarketing and getStplatCode overwrite them, and setAgreeUI reads them.
     */
    private boolean codeSTP007 = true;
    private boolean codeSTP013 = true;
    private boolean codeSTP018 = true;
    private boolean codeSTP019 = true;
    /**
     * Maps a term code to "Y" or "N". Rows read it at click time to choose the opposite value to
     * send.
     */
    private HashMap<String, String> codeMap = new HashMap();
    /**
     * Maps a term code to its display name, which is the start of the toast text in saveSubTerms.
     */
    private HashMap<String, String> nameMap = new HashMap();
    /**
     * Maps a term code to the toggle view of its row, so a confirmed save can redraw the correct
     * row.
     */
    private HashMap<String, View> toggleViewMap = new HashMap();
    /**
     * Holds the toggle views of the marketing rows in inflation order; onUpdateSubMktAllAgree
     * walks this list to mirror codeAll.
     */
    private ArrayList<View> mktViewList = new ArrayList();
    /**
     * Holds the JSON of each marketing term. Its size is the number of agreed terms needed to turn
     * codeAll on.
     */
    private ArrayList<JSONObject> mktContList = new ArrayList();
    private ArrayList<JSONObject> nonMktContList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopNavigationBarTranslucent(true);
        // Assigns the base-class binding field as well as setting the layout; later casts depend
        // on this field.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_new);
        DefaultTitleView title = (DefaultTitleView) findViewById(R.id.setting_title_new);
        // Tapping the title view closes the screen.
        title.setOnClickListener(view -> SettingActivity.this.finish());
        // The loading state started here is cleared in getStplatCodeNew's callback, on both a
        // response and a failure.
        this.showLoading();
        this.getStplatCodeNew();
    }

    private void onKeepScreenOnClick(View view) {
        this.setToggleKeepScreenOn();
    }

    private void onStepCountClick(View view) {
        this.setToggleStepCount();
    }

    private void onNotiOnClick(View view) {
        this.setToggleNotiOn();
    }

    private void onNightNotiOnClick(View view) {
        this.setToggleNightNotiOn();
    }

    private void onMarketingPurposesOnClick(View view) {
        this.setToggleMarketingPurposesOn();
    }

    private void onMarketingSub18Click(View view) {
        // Sends the opposite of the current flag, so a true flag sends "N". The flag changes only
        // when saveSubMarketing gets a SUCCESS reply, so a failed request leaves it unchanged.
        String on = this.codeSTP018 ? "N" : "Y";
        this.saveSubMarketing("STP018", on);
    }

    private void onMarketingSub13Click(View view) {
        // Works like the STP018 handler, but for STP013 and its flag.
        String on = this.codeSTP013 ? "N" : "Y";
        this.saveSubMarketing("STP013", on);
    }

    private void onMarketingSub19Click(View view) {
        // Works like the STP018 handler, but for STP019 and its flag.
        String on = this.codeSTP019 ? "N" : "Y";
        this.saveSubMarketing("STP019", on);
    }

    private void onMarketingSub7Click(View view) {
        // Works like the STP018 handler, but for STP007 and its flag.
        String on = this.codeSTP007 ? "N" : "Y";
        this.saveSubMarketing("STP007", on);
    }

    // True only when StepService is running and step counting is enabled in preferences.
    private boolean isStepService() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes any cap on the number of running services returned, so the
        // loop below sees the whole list.
        Iterator iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();

        boolean ret;
        RunningServiceInfo service;
        // Moves forward until a running service's class name equals StepService's; if the list
        // runs out first, the method returns false without reading preferences.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            service = (RunningServiceInfo) iterator.next();
        } while (!StepService.class.getName().equals(service.service.getClassName()));

        // Starts as false so that a preference read that throws counts as "not counting steps".
        ret = false;

        try {
            ret = UserPreference.getBoolean(this, "user.isstep");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret) {
            return true;
        }

        return false;
    }

    /**
     * Redraws the binding-based toggles from the night-notification preference and the four
     * codeSTP flags. It also recomputes codeAll as the AND of the flags; with STP018 true and
     * STP013 false, codeAll becomes false and the all toggle is drawn off. Callers reach it
     * through runOnUiThread.
     */
    void setAgreeUI() {
        // The stored value must equal "Y" exactly; any other value draws the toggle off.
        if (UserPreference.getNightNotiOn(this).equals("Y")) {
            ((ActivitySettingBinding) this.binding).settingNightNotiOnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            ((ActivitySettingBinding) this.binding).settingNightNotiOnBtn.setBackgroundResource(R.drawable.toggleoff);
        }

        // All four flags must be true for the all toggle to be drawn on.
        if (this.codeSTP018 && this.codeSTP013 && this.codeSTP019 && this.codeSTP007) {
            this.codeAll = true;
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesOnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            this.codeAll = false;
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesOnBtn.setBackgroundResource(R.drawable.toggleoff);
        }

        if (this.codeSTP018) {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub1OnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub1OnBtn.setBackgroundResource(R.drawable.toggleoff);
        }

        if (this.codeSTP013) {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub2OnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub2OnBtn.setBackgroundResource(R.drawable.toggleoff);
        }

        if (this.codeSTP019) {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub3OnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub3OnBtn.setBackgroundResource(R.drawable.toggleoff);
        }

        if (this.codeSTP007) {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub4OnBtn.setBackgroundResource(R.drawable.toggleon);
        } else {
            ((ActivitySettingBinding) this.binding).settingMarketingPurposesSub4OnBtn.setBackgroundResource(R.drawable.toggleoff);
        }
    }

    // Builds one toggle row per term; marketing terms are indented and tracked for the "all" toggle.
    private void onCreateTermsContent(JSONArray objArray) {
        try {
            // Each row is inflated from the same layout with no parent and is added to the main
            // layout only after it has been filled in.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_setting_new);
            // Counts the marketing terms whose agreYn is "Y"; the loop compares it with
            // mktContList's size.
            int cnt = 0;

            for (int i = 0; i < objArray.length(); i++) {
                // Each element is copied into a new JSONObject through its string form. A
                // non-object element makes this constructor throw JSONException.
                JSONObject immutableObj = new JSONObject(objArray.get(i).toString());
                // getString throws JSONException when a key is missing. The catch below then shows
                // a dialog whose button closes the activity, so a malformed term stops the whole
                // screen.
                final String code = immutableObj.getString("stplatCode");
                final String name = immutableObj.getString("stplatName");
                final String flg = immutableObj.getString("stplatFlag");
                String agree = immutableObj.getString("agreYn");
                ConstraintLayout myLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_setting_new, null);
                // The padding is in raw pixels; only the left margins below are converted from dp.
                myLayout.setPadding(0, 30, 0, 30);
                CustomFontBold namText = (CustomFontBold)myLayout.findViewById(R.id.stplat_name);
                View toggleBtn = myLayout.findViewById(R.id.stplat_yn_toggle);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)namText.getLayoutParams();
                // Marketing rows get a 50dp name margin and non-marketing rows get 30dp, so
                // marketing rows appear nested under the all toggle.
                if (MKT_FLAG_CD.equals(flg)) {
                    mktContList.add(immutableObj);
                    mktViewList.add(toggleBtn);
                    params.leftMargin = (int)ViewUtil.dpToPx(50.0F, this);
                } else {
                    nonMktContList.add(immutableObj);
                    params.leftMargin = (int)ViewUtil.dpToPx(30.0F, this);
                }
                namText.setLayoutParams(params);
                // The maps are keyed by code, so a duplicate code overwrites the earlier entry
                // while both rows still get added.
                codeMap.put(code, agree);
                nameMap.put(code, name);
                toggleViewMap.put(code, toggleBtn);
                namText.setText(name);
                // Only the exact value "Y" draws the toggle on. Any other value, including "y",
                // draws it off and is not counted.
                if ("Y".equals(agree)) {
                    toggleBtn.setBackgroundResource(R.drawable.toggleon);
                    if (MKT_FLAG_CD.equals(flg)) cnt++;
                } else {
                    toggleBtn.setBackgroundResource(R.drawable.toggleoff);
                }
                // The tooltip text carries the term code so the click handler can look up its state.
                toggleBtn.setTooltipText(code);
                // The click flips whatever codeMap holds at click time, looked up through the
                // tooltip text. codeMap is written by saveSubTerms only on SUCCESS.
                toggleBtn.setOnClickListener(view -> {
                    String flag = codeMap.get(view.getTooltipText());
                    String yn = "Y";
                    if ("Y".equals(flag)) {
                        yn = "N";
                    }
                    // The code captured for this row is sent, and the value depends on codeMap at
                    // click time, not on agreYn from load time.
                    SettingActivity.this.saveSubTerms(code, yn);
                });
                mainLayout.addView(myLayout);
            }
            GLog.i("=== cnt : " + cnt + " / " + mktContList.size());
            View allToggle = findViewById(R.id.setting_marketing_purposes_on_btn_new);
            // Three marketing terms with two agreed give cnt 2 against size 3, so the all toggle
            // is off. With no marketing terms, 0 equals 0 and the toggle is drawn on.
            if (cnt == mktContList.size()) {
                codeAll = true;
                allToggle.setBackgroundResource(R.drawable.toggleon);
            } else {
                codeAll = false;
                allToggle.setBackgroundResource(R.drawable.toggleoff);
            }
            // The listener is attached only after the loop finishes, so it never runs before the
            // marketing lists are complete.
            allToggle.setOnClickListener(view -> SettingActivity.this.setToggleMarketingPurposesOnNew());
        } catch (JSONException e) {
            // Both catch branches close the activity when the dialog is confirmed, so the screen
            // never stays up with a partial row list.
            GLog.e("Exception : API ERROR -" + e.getMessage());
            ErrorMessageDialog.showDialog(SettingActivity.this, "비정상적인 데이터가 수신되었습니다. 다시 시도해 주세요.", view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                SettingActivity.this.finish();
            });
        } catch (Exception e) {
            GLog.e("Exception : ERROR -" + e.getMessage());
            ErrorMessageDialog.showDialog(SettingActivity.this, "통신에 오류가 발생하였습니다. 다시 시도해 주세요.", view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                SettingActivity.this.finish();
            });
        }

    }

    private static void dismissErrorDialog(View view) {
        ErrorMessageDialog.getErrorMessageDialog().dismiss();
    }

    private void getStplatCodeNew() {
        CkHealthApi.getInstance().getStplatCode().enqueue(new Callback() {
            public void onResponse(Call call, Response response) {
                // Called before parsing so the loading state from onCreate ends whatever the
                // outcome.
                SettingActivity.this.hideLoading();

                try {
                    // Retrofit returns a null body for an unsuccessful HTTP status; the
                    // NullPointerException then lands in the generic catch below.
                    String responseData = ((ResponseBody) response.body()).string();
                    JSONObject json = new JSONObject(responseData);
                    // With org.json, a missing or non-array "result" makes getJSONArray throw, so
                    // such a reply goes to the JSONException branch.
                    if (json.getJSONArray("result") != null) {
                        JSONArray objArray = json.getJSONArray("result");
                        SettingActivity.this.onCreateTermsContent(objArray);
                    } else {
                        ErrorMessageDialog.showDialog(SettingActivity.this, "결과 수신이 원활하지 않습니다. 다시 시도해 주세요.", view -> {
                            ErrorMessageDialog.getErrorMessageDialog().dismiss();
                        });
                    }
                } catch (JSONException e) {
                    // The dialogs in this callback only dismiss and leave the activity open,
                    // unlike the ones in onCreateTermsContent.
                    GLog.e("Exception : API ERROR -" + e.getMessage());
                    ErrorMessageDialog.showDialog(SettingActivity.this, "비정상적인 데이터가 수신되었습니다. 다시 시도해 주세요.", view -> {
                        ErrorMessageDialog.getErrorMessageDialog().dismiss();
                    });
                } catch (Exception e) {
                    GLog.e("Exception : ERROR -" + e.getMessage());
                    ErrorMessageDialog.showDialog(SettingActivity.this, "통신에 오류가 발생하였습니다. 다시 시도해 주세요.", view -> {
                        ErrorMessageDialog.getErrorMessageDialog().dismiss();
                    });
                }

            }

            // A transport failure ends loading and shows a dismiss-only dialog, leaving the screen
            // with no term rows.
            public void onFailure(Call call, Throwable t) {
                SettingActivity.this.hideLoading();
                ErrorMessageDialog.showDialog(SettingActivity.this, "통신에 오류가 발생하였습니다. 다시 시도해 주세요.", view -> {
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                });
            }
        });
    }

    /**
     * Loads the same term list into the binding-based state. STP007, STP013, STP018 and STP019 set
     * their codeSTP flags, STP008 and STP006 are saved to preferences, and other codes are
     * skipped.
     */
    private void getStplatCode() {
        try {
            CkHealthApi.getInstance().getStplatCode().enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getJSONArray("result") != null) {
                            JSONArray objArray = json.getJSONArray("result");

                            for (int i = 0; i < objArray.length(); ++i) {
                                JSONObject immutableObj = new JSONObject(objArray.get(i).toString());
                                String agreeYn = immutableObj.getString("agreYn");
                                if (immutableObj.getString("stplatCode").equals("STP007")) {
                                    // The flag is true only for the exact value "Y".
                                    codeSTP007 = "Y".equals(agreeYn);
                                } else if (immutableObj.getString("stplatCode").equals("STP008")) {
                                    UserPreference.saveNightNotiOn(SettingActivity.this, immutableObj.getString("agreYn"));
                                } else if (immutableObj.getString("stplatCode").equals("STP006")) {
                                    UserPreference.saveLocationBasedOn(SettingActivity.this, immutableObj.getString("agreYn"));
                                } else if (immutableObj.getString("stplatCode").equals("STP013")) {
                                    codeSTP013 = "Y".equals(agreeYn);
                                } else if (immutableObj.getString("stplatCode").equals("STP018")) {
                                    codeSTP018 = "Y".equals(agreeYn);
                                } else if (immutableObj.getString("stplatCode").equals("STP019")) {
                                    codeSTP019 = "Y".equals(agreeYn);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even after a parse exception, so setAgreeUI redraws from whatever flags
                    // were set before the failure.
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                           SettingActivity.this.setAgreeUI();
                        }
                    });
                }

                public void onFailure(Call call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the on or off drawable from the boolean and changes nothing else.
     */
    void setToggleMarketing(View v, boolean isAgree) {
        if (isAgree) {
            v.setBackgroundResource(R.drawable.toggleon);
        } else {
            v.setBackgroundResource(R.drawable.toggleoff);
        }
    }

    /**
     * Flips the stored keep-screen value and the window flag together, so the preference and the
     * live window stay in step.
     */
    private void setToggleKeepScreenOn() {
        if (UserPreference.getUserKeepScreenOn(this).equals("Y")) {
            ((ActivitySettingBinding) this.binding).settingKeepScreenOnBtn.setBackgroundResource(R.drawable.toggleoff);
            UserPreference.saveUserKeepScreenOn(this, "N");
            this.getWindow().clearFlags(128);
        } else {
            ((ActivitySettingBinding) this.binding).settingKeepScreenOnBtn.setBackgroundResource(R.drawable.toggleon);
            UserPreference.saveUserKeepScreenOn(this, "Y");
            this.getWindow().addFlags(128);
        }

    }

    /**
     * Opens the system details page for this package, where the user can grant the permissions
     * that the step-count dialogs ask for.
     */
    void moveAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Switching off clears the preference and stops StepService. Switching on first checks
     * permissions and returns early, with no state change, when one is missing.
     */
    private void setToggleStepCount() {
        if (this.isStepService()) {
            // The preference is cleared before stopService, so isStepService reports false at
            // once.
            UserPreference.putBoolean(this, "user.isstep", false);
            Intent intent = new Intent(this, StepService.class);
            this.stopService(intent);
            ((ActivitySettingBinding) this.binding).settingStepAutoOnBtn.setBackgroundResource(R.drawable.toggleoff);
        } else {
            // Notification permission is checked first on API 33 and up, then activity recognition
            // on API 29 and up. Each dialog's button opens app settings and then dismisses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ErrorMessageDialog.showDialog(SettingActivity.this, "알림 및 신체 활동 권한 허용후 이용가능합니다.", view -> {
                    moveAppSetting();
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                ErrorMessageDialog.showDialog(SettingActivity.this, "신체 활동 권한 허용후 이용가능합니다.", view -> {
                    moveAppSetting();
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                });
                return;
            }
            // Set before the service starts so isStepService sees true as soon as StepService
            // shows up in the running list.
            UserPreference.putBoolean(this, "user.isstep", true);
            Intent intent = new Intent(this, StepService.class);
            GLog.i("startForegroundService");
            this.startForegroundService(intent);

            ((ActivitySettingBinding) this.binding).settingStepAutoOnBtn.setBackgroundResource(R.drawable.toggleon);
        }

    }

    /**
     * Switching on updates the toggle and preference right away, even though the permission
     * request is still open; onRequestPermissionsResult switches both back if permission is not
     * granted.
     */
    private void setToggleStepAutoOn() {
        if (UserPreference.getUserStepAutoOn(this).equals("Y")) {
            ((ActivitySettingBinding) this.binding).settingStepAutoOnBtn.setBackgroundResource(R.drawable.toggleoff);
            UserPreference.saveUserStepAutoOn(this, "N");
            // Messages reach AutoTrackingService only when it is already connected; otherwise they
            // are dropped without notice.
            this.sendStopStepAutoOn();
        } else {
            this.checkPermissionsAndServiceStart();
            ((ActivitySettingBinding) this.binding).settingStepAutoOnBtn.setBackgroundResource(R.drawable.toggleon);
            UserPreference.saveUserStepAutoOn(this, "Y");
            this.sendStartStepAutoOn();
        }

    }

    /**
     * Changes only the local preference and the button; nothing is sent to the server.
     */
    private void setToggleNotiOn() {
        if (UserPreference.getNotiOn(this).equals("Y")) {
            ((ActivitySettingBinding) this.binding).settingNotiOnBtn.setBackgroundResource(R.drawable.toggleoff);
            UserPreference.saveNotiOn(this, "N");
        } else {
            ((ActivitySettingBinding) this.binding).settingNotiOnBtn.setBackgroundResource(R.drawable.toggleon);
            UserPreference.saveNotiOn(this, "Y");
        }

    }

    /**
     * Chooses the requested value from the stored preference. The preference itself changes only
     * after saveAdInformationOn gets a SUCCESS reply.
     */
    private void setToggleAdInformationOn() {
        if (UserPreference.getAdInformationOn(this).equals("Y")) {
            this.saveAdInformationOn("N");
        } else {
            this.saveAdInformationOn("Y");
        }

    }

    /**
     * Saves one term's consent to the server. Views, codeMap and codeAll change only after a
     * SUCCESS reply, and loading is cleared in finally or in onFailure.
     */
    private void saveSubTerms(final String code, final String yn) {
        this.showLoading();
        CkHealthApi.getInstance().setStplatCode(code, yn).enqueue(new Callback() {
            public void onResponse(Call call, Response response) {
                try {
                    String responseData = ((ResponseBody) response.body()).string();
                    JSONObject json = new JSONObject(responseData);
                    // The "code" field is matched without regard to case; a missing field throws
                    // and goes to the catch.
                    if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                        String term = nameMap.get(code);
                        // Builds "name(date) …되었습니다." with today's date.
                        term += "(" + CKhealthAppUtil.nowTimeYYYYMMDD() + ") " + ("Y".equals(yn) ? "처리" : "철회") + "되었습니다.";
                        Toast.makeText(SettingActivity.this, term, Toast.LENGTH_SHORT).show();
                        // Updated only here, after SUCCESS, so the next click on this row sends
                        // the opposite of the confirmed value.
                        codeMap.put(code, yn);
                        int cnt = 0;
                        View allToggle = findViewById(R.id.setting_marketing_purposes_on_btn_new);
                        // With three marketing terms, two already "Y" and this save setting the
                        // third, cnt reaches 3 and the all toggle turns on. A non-marketing "Y"
                        // also triggers the recount.
                        if ("Y".equals(yn)) {
                            toggleViewMap.get(code).setBackgroundResource(R.drawable.toggleon);
                            // Counts the agreed marketing terms; all of them agreed turns the
                            // all toggle on.
                            for (JSONObject mkt : mktContList) {
                                if ("Y".equals(codeMap.get(mkt.optString("stplatCode")))) cnt++;
                            }
                            if (mktContList.size() == cnt) {
                                codeAll = true;
                                allToggle.setBackgroundResource(R.drawable.toggleon);
                            }
                        } else {
                            toggleViewMap.get(code).setBackgroundResource(R.drawable.toggleoff);
                            // A withdrawal switches the all toggle off only if codeAll was set, so
                            // an already-off toggle is not redrawn.
                            if (codeAll) {
                                allToggle.setBackgroundResource(R.drawable.toggleoff);
                                codeAll = false;
                            }
                        }

                    } else {
                        // A non-SUCCESS reply is only logged; the row stays as it was, and finally
                        // still clears loading.
                        GLog.e("API ERROR : " + json.toString());
                    }
                } catch (Exception e) {
                    // A parse or body error shows a dialog that closes the activity when
                    // confirmed, unlike a non-SUCCESS reply.
                    GLog.e("Exception : ERROR -" + e.getMessage());
                    ErrorMessageDialog.showDialog(SettingActivity.this, "통신에 오류가 발생하였습니다. 다시 시도해 주세요.", view -> {
                        ErrorMessageDialog.getErrorMessageDialog().dismiss();
                        SettingActivity.this.finish();
                    });
                } finally {
                    SettingActivity.this.hideLoading();
                }
            }

            public void onFailure(Call call, Throwable t) {
                SettingActivity.this.hideLoading();
                ErrorMessageDialog.showDialog(SettingActivity.this, "통신에 오류가 발생하였습니다. 다시 시도해 주세요.", view -> {
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                    SettingActivity.this.finish();
                });
            }
        });
    }

    /**
     * On SUCCESS this sets the matching codeSTP flag and picks a toast template by code and value.
     * After any response, it clears loading and redraws through setAgreeUI.
     */
    private void saveSubMarketing(final String stpltCode, final String crudCode) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode(stpltCode, crudCode).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            // This fallback template applies to a code outside the four handled
                            // here. In every case, "%s" is filled with today's date from
                            // nowTimeYYYYMMDD.
                            String told = "(%s)";
                            if ("STP018".equals(stpltCode)) {
                                codeSTP018 = "Y".equals(crudCode);
                                told = crudCode.equals("Y") ? SettingActivity.this.getString(R.string.lina_product_introduction_ok) : SettingActivity.this.getString(R.string.lina_product_introduction_cancle);
                            } else if ("STP007".equals(stpltCode)) {
                                codeSTP007 = "Y".equals(crudCode);
                                told = crudCode.equals("Y") ? SettingActivity.this.getString(R.string.consent_receive_information_ok) : SettingActivity.this.getString(R.string.consent_receive_information_cancle);
                            } else if ("STP019".equals(stpltCode)) {
                                codeSTP019 = "Y".equals(crudCode);
                                told = crudCode.equals("Y") ? SettingActivity.this.getString(R.string.lina_third_product_introduction_ok) : SettingActivity.this.getString(R.string.lina_third_product_introduction_cancle);
                            } else if ("STP013".equals(stpltCode)) {
                                codeSTP013 = "Y".equals(crudCode);
                                told = crudCode.equals("Y") ? SettingActivity.this.getString(R.string.marketing_receive_information_ok) : SettingActivity.this.getString(R.string.marketing_receive_information_cancle);
                            }

                            Toast.makeText(SettingActivity.this, String.format(told, CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after a non-SUCCESS reply or an exception as well, so setAgreeUI
                    // then redraws the unchanged flags.
                    SettingActivity.this.hideLoading();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SettingActivity.this.setAgreeUI();
                        }
                    });
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    private void saveLocationBasedOn(final String yn) {
    }

    /**
     * Sends code STP007. The button, preference and dated toast change only after SUCCESS; other
     * outcomes just clear loading.
     */
    private void saveAdInformationOn(final String yn) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode("STP007", yn).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            if (yn.equals("Y")) {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingAdInfoOnBtn.setBackgroundResource(R.drawable.toggleon);
                                UserPreference.saveAdInformationOn(SettingActivity.this, "Y");
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.consent_receive_information_ok), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            } else {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingAdInfoOnBtn.setBackgroundResource(R.drawable.toggleoff);
                                UserPreference.saveAdInformationOn(SettingActivity.this, "N");
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.consent_receive_information_cancle), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                    SettingActivity.this.hideLoading();
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Requests the opposite of the stored preference; saveNightNotiOn updates the preference only
     * on SUCCESS.
     */
    private void setToggleNightNotiOn() {
        if (UserPreference.getNightNotiOn(this).equals("Y")) {
            this.saveNightNotiOn("N");
        } else {
            this.saveNightNotiOn("Y");
        }

    }

    /**
     * Sends code STP008. Because the preference is saved only after SUCCESS, a failed call leaves
     * the next click asking for the same change.
     */
    private void saveNightNotiOn(final String yn) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode("STP008", yn).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            if (yn.equals("Y")) {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingNightNotiOnBtn.setBackgroundResource(R.drawable.toggleon);
                                UserPreference.saveNightNotiOn(SettingActivity.this, "Y");
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.consent_receive_ni_information_ok), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            } else {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingNightNotiOnBtn.setBackgroundResource(R.drawable.toggleoff);
                                UserPreference.saveNightNotiOn(SettingActivity.this, "N");
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.consent_receive_ni_information_cancle), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                    SettingActivity.this.hideLoading();
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    private void setToggleLocationBasedOn() {
        if (UserPreference.getLocationBasedOn(this).equals("Y")) {
            this.saveLocationBasedOn("N");
        } else {
            this.saveLocationBasedOn("Y");
        }

    }

    /**
     * Binding-based version of the all toggle; the value sent comes from codeAll, not from the
     * sub-flags.
     */
    private void setToggleMarketingPurposesOn() {
        if (this.codeAll) {
            this.saveMarketingPurposesOn("N");
        } else {
            this.saveMarketingPurposesOn("Y");
        }

    }

    /**
     * When only some marketing terms are agreed, codeAll is false, so a click sends "Y" for all of
     * them.
     */
    private void setToggleMarketingPurposesOnNew() {
        if (this.codeAll) {
            this.saveMarketingPurposesOnNew("N");
        } else {
            this.saveMarketingPurposesOnNew("Y");
        }

    }

    /**
     * Sends the shared code "mktAll" with the requested value. A non-SUCCESS reply or an exception
     * returns early after clearing loading, leaving codeAll and the sub-rows unchanged.
     */
    private void saveMarketingPurposesOnNew(final String yn) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode("mktAll", yn).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                                View allToggle = findViewById(R.id.setting_marketing_purposes_on_btn_new);
                                if (yn.equals("Y")) {
                                    allToggle.setBackgroundResource(R.drawable.toggleon);
                                    codeAll = true;
                                } else {
                                    allToggle.setBackgroundResource(R.drawable.toggleoff);
                                    codeAll = false;
                                }
                            }
                        } else {
                            GLog.e("API ERROR : " + json.toString());
                            SettingActivity.this.hideLoading();
                            return;
                        }
                    } catch (Exception e) {
                        GLog.e("Exception : ERROR -" + e.getMessage());
                        SettingActivity.this.hideLoading();
                        return;
                    }

                    // Loading is cleared before the sub-rows are redrawn.
                    SettingActivity.this.hideLoading();
                    // Reached only after a SUCCESS reply, so the sub-toggles are synced to the
                    // new codeAll.
                    SettingActivity.this.onUpdateSubMktAllAgree();
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    // Mirrors the "all marketing" state onto every marketing sub-toggle.
    private void onUpdateSubMktAllAgree() {
        // Each marketing toggle had its tooltip text set to its term code during row creation, and
        // that text is read back here as the codeMap key.
        for (View v : mktViewList) {
            v.setBackgroundResource(codeAll ? R.drawable.toggleon : R.drawable.toggleoff);
            String code = v.getTooltipText().toString();
            // Writing codeMap here keeps later row clicks consistent; after an all-on, each
            // marketing row reads "Y" and its next click sends "N".
            codeMap.put(code, codeAll ? "Y" : "N");
        }
    }

    /**
     * Binding-based version of the all-marketing save. codeAll changes only on SUCCESS, but
     * onUpdateSubMktAllAgree runs after any response, pushing the current codeAll onto the
     * sub-rows.
     */
    private void saveMarketingPurposesOn(final String yn) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode("mktAll", yn).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            if (yn.equals("Y")) {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingMarketingPurposesOnBtn.setBackgroundResource(R.drawable.toggleon);
                                codeAll = true;
                            } else {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingMarketingPurposesOnBtn.setBackgroundResource(R.drawable.toggleoff);
                                codeAll = false;
                            }
                        }
                    } catch (Exception e) {
                    }

                    SettingActivity.this.hideLoading();
                    SettingActivity.this.onUpdateSubMktAllAgree();
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Requests the opposite of the stored third-party preference through saveThirdPartiesOn.
     */
    private void setToggleThirdPartiesOn() {
        if (UserPreference.getThirdPartiesOn(this).equals("Y")) {
            this.saveThirdPartiesOn("N");
        } else {
            this.saveThirdPartiesOn("Y");
        }

    }

    /**
     * Sends code STP003; the button and the dated toast change only on a SUCCESS reply.
     */
    private void saveThirdPartiesOn(final String yn) {
        try {
            this.showLoading();
            CkHealthApi.getInstance().setStplatCode("STP003", yn).enqueue(new Callback() {
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = ((ResponseBody) response.body()).string();
                        JSONObject json = new JSONObject(responseData);
                        if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                            if (yn.equals("Y")) {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingThirdPartiesOnBtn.setBackgroundResource(R.drawable.toggleon);
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.privacy_receive_information_ok), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            } else {
                                ((ActivitySettingBinding) SettingActivity.this.binding).settingThirdPartiesOnBtn.setBackgroundResource(R.drawable.toggleoff);
                                Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getString(R.string.privacy_receive_information_cancle), CKhealthAppUtil.nowTimeYYYYMMDD()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                    SettingActivity.this.hideLoading();
                }

                public void onFailure(Call call, Throwable t) {
                    SettingActivity.this.hideLoading();
                }
            });
        } catch (Exception e) {
        }

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        // Adobe MobileCore gets the application and starts a lifecycle session with no extra
        // context data; onPause pauses it.
        MobileCore.setApplication(this.getApplication());
        MobileCore.lifecycleStart(null);
        // Binds only while no Messenger is held, so resuming after a connection does not bind
        // again.
        if (this.mService == null) {
            this.doBindService();
        }

    }

    public void onPause() {
        super.onPause();
        MobileCore.lifecyclePause();
    }

    public void onDestroy() {
        // Unbinds before super.onDestroy while the connection is still registered; doUnbindService
        // does nothing if no bind was recorded.
        this.doUnbindService();
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    void doBindService() {
        // mIsBound is set right after the bindService call, without checking its return value.
        this.bindService(new Intent(this, AutoTrackingService.class), this.mConnection, 1);
        this.mIsBound = true;
    }

    void doUnbindService() {
        if (this.mIsBound) {
            this.unbindService(this.mConnection);
            this.mIsBound = false;
        }

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service's binder so the send methods can post Messages to it.
            SettingActivity.this.mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the Messenger makes the send methods skip and lets the next onResume bind
            // again.
            SettingActivity.this.mService = null;
        }
    };

    private void sendStartStepAutoOn() {
        try {
            if (this.mService != null) {
                // Sends what-code 90012 with no target handler; when not connected nothing is
                // sent, and send exceptions are swallowed.
                Message msg = Message.obtain((Handler)null, 90012);
                this.mService.send(msg);
            }
        } catch (Exception e) {
        }

    }

    private void sendStopStepAutoOn() {
        try {
            if (this.mService != null) {
                // Sends what-code 90013 in the same way; stop is a separate code from start.
                Message msg = Message.obtain((Handler)null, 90013);
                this.mService.send(msg);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only asks for activity recognition on API 29 and up when it is not yet granted. It uses
     * request code 1, which onRequestPermissionsResult checks, and it starts no service itself.
     */
    private void checkPermissionsAndServiceStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result other than request code 1 with the first grant accepted reverts the toggle
        // and preference. A cancelled dialog returns empty grantResults, so it counts as a denial.
        if (requestCode != 1 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ((ActivitySettingBinding) this.binding).settingStepAutoOnBtn.setBackgroundResource(R.drawable.toggleoff);
            UserPreference.saveUserStepAutoOn(this, "N");
        }

    }
}
