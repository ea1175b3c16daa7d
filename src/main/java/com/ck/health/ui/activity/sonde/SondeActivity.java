/*
 * Runs a voice check in three screens: a 3-second countdown, a 30-second audio recording while the
 * user reads texts from a looping pager, and a loading screen while the recording is scored. The
 * countdown runs on a Handler through mTimerRunnable. At zero it checks RECORD_AUDIO, and once
 * that is granted, startRecording builds the inference engine from the birth year and gender
 * extras and starts recording. When recording ends, the file is scored as MENTAL_FITNESS, and the
 * score with its per-item values goes as JSON to CKhealthAppUtil.sendEventWebpage under the tag
 * "sonde"; an error sends a score of -999. isProcessing is the shared stop flag that the close
 * buttons clear to halt the timer and the callbacks.
 */
package com.ck.health.ui.activity.sonde;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivitySondeBinding;
import com.ck.health.ui.adapter.SondeTextAdapter;
import com.ck.health.util.CKhealthAppUtil;
import com.ck.health.util.GLog;
import com.galmeto.common.HealthCheckType;
import com.galmeto.edge.inference.InferenceCallback;
import com.galmeto.edge.init.SondeEdgeSdk;
import com.galmeto.edge.ml.model.Gender;
import com.galmeto.edge.ml.model.MetaData;
import com.galmeto.edge.ml.model.Score;
import com.galmeto.edge.ml.model.VFFinalScore;
import com.galmeto.edge.ml.model.VFScore;
import com.galmeto.edge.recorder.SondeAudioRecorder;
import com.galmeto.edge.recorder.listeners.OnRecordingFinishListener;
import com.galmeto.edge.recorder.listeners.TimerRecordingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SondeActivity extends BaseDataBindingActivity<ActivitySondeBinding> {

    /**
     * birthYear travels as a string and is parsed in onCreate, and textlist must be a JSON array
     * of strings, one pager page each. A gender of 1 maps to male and any other value to female.
     */
    public static void startActivity(Context context, String birthYear, int gender, String textlist) {
        Intent loginIntent = new Intent(context, SondeActivity.class);
        loginIntent.putExtra("birthYear", birthYear);
        loginIntent.putExtra("gender", gender);
        loginIntent.putExtra("textlist", textlist);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * Stays 0 when the birthYear extra is absent or fails to parse.
     */
    int mBirthYear = 0;
    int mGender = 0;

    private enum SondeStep {
        Step1, Step2, finish
    }

    /**
     * Seconds left on the countdown; initStepData sets it to 3 for Step1 and to 30 for Step2.
     */
    int mConter = 0;
    /**
     * Cleared by the close buttons. After that the timer, the tick handler and the
     * recording-finish callback return early, and no new recording begins.
     */
    boolean isProcessing = true;

    private Handler mCounterHandler;
    /**
     * Drives initStepData and mTimerRunnable; startRecording moves it from Step1 to Step2, and
     * onRecordingFinish moves it to finish.
     */
    private SondeStep mCurrentStatus = SondeStep.Step1;
    SondeAudioRecorder mRecorder = null;
    private ViewPager mViewPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopNavigationBarTranslucent(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sonde);
        // Draws edge to edge; the insets listener below pads the root by the system bar sizes so
        // content is not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                view.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                // Returning CONSUMED stops the insets from reaching child views, so they are not
                // padded a second time.
                return WindowInsetsCompat.CONSUMED;
            }
        });

        // Created on the main thread, so mTimerRunnable and its view updates run there.
        mCounterHandler = new Handler();

        binding.sondeStep1.sondeStep1Close.setOnClickListener(view -> {
            isProcessing = false;
            finish();
        });
        binding.sondeStep2.sondeStep2Close.setOnClickListener(view -> {
            isProcessing = false;
            finish();
        });

        Intent intent = getIntent();
        if(intent != null) {
            String birthYear = intent.getStringExtra("birthYear");
            String textlist = intent.getStringExtra("textlist");

            // Both parses share this try: a non-numeric birthYear throws before the pager is set
            // up, and any error is ignored while the flow goes on.
            try {

                if(birthYear != null) {
                    mBirthYear = Integer.parseInt(birthYear);
                }
                if(textlist != null) {
                    JSONArray jsonArray = new JSONArray(textlist);

                    List<String> textList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        textList.add(jsonArray.getString(i));
                    }

                    mViewPager = binding.sondeStep2.sondeStep2TextPager;
                    SondeTextAdapter adapter = new SondeTextAdapter(SondeActivity.this, textList);
                    // A negative 80 dp margin lets neighbouring pages overlap into view; at
                    // density 3.0 this is -240 px.
                    mViewPager.setPageMargin(-ConvertDPtoPX(SondeActivity.this, 80));
                    mViewPager.setAdapter(adapter);

                    // Offscreen Page Limit 설정
                    mViewPager.setOffscreenPageLimit(2);

                    // 무한 스크롤 리스너 추가
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Updated after handleScrollState runs, so inside that method it still
                        // holds the previous state.
                        private int mScrollState;
                        private int mCurrentPosition;

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            mCurrentPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            handleScrollState(state);
                            mScrollState = state;
                        }

                        private void handleScrollState(final int state) {
                            // Acts only when the pager goes from dragging straight to idle, with
                            // no settling step between them.
                            if (state == ViewPager.SCROLL_STATE_IDLE && mScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                                setNextItemIfNeeded();
                            }
                        }

                        private void setNextItemIfNeeded() {
                            if (!isScrollStateSettling()) {
                                handleSetNextItem();
                            }
                        }

                        private boolean isScrollStateSettling() {
                            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
                        }

                        private void handleSetNextItem() {
                            // Wraps around: with 4 texts lastPosition is 3, so releasing on page 0
                            // jumps to 3 and releasing on page 3 jumps to 0; middle pages are left
                            // alone.
                            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
                            if (mCurrentPosition == 0) {
                                mViewPager.setCurrentItem(lastPosition, true);
                            } else if (mCurrentPosition == lastPosition) {
                                mViewPager.setCurrentItem(0, true);
                            }
                        }

                    });
                }
            }catch (Exception e){
            }

            // Any value other than 1 is treated as female when the inference engine is created.
            mGender = intent.getIntExtra("gender", 0);
            // Starts the Step1 countdown, which runs only when the activity has an intent.
            initStepData();
        }


        // The callback only logs, so the countdown and recording go ahead whether or not
        // initialisation succeeds.
        SondeEdgeSdk.INSTANCE.init(this,
                "YOUR_SONDE_CLIENT_ID",
                "YOUR_SONDE_CLIENT_SECRET",
                new SondeEdgeSdk.SondeInitCallback() {
                    @Override
                    public void onSuccess() {
                        GLog.i("onSuccess");
                    }

                    @Override
                    public void onError(Exception e) {
                        GLog.i("onError => " + e.toString());
                    }
                });
    }

    /**
     * Multiplies dp by the display density and rounds; 80 dp at density 2.75 gives 220 px.
     */
    public int ConvertDPtoPX(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Two ninths of the screen height in pixels, dividing by 9 first: 2340 px gives 260 * 2 = 520.
     */
    private int getPagerMarginValue() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int devHeight = metrics.heightPixels;

        return (devHeight / 9) * 2; // 세로 길이의 2/9 값을 반환한다.
    }

    /**
     * Shows the screen for mCurrentStatus. Step1 arms the one-second countdown, Step2 swaps to the
     * recording view and starts the mic animation, and finish swaps to the loading view. Only
     * Step1 schedules the timer.
     */
    public void initStepData() {

        switch (mCurrentStatus) {
            case Step1:
                mConter = 3;
                mCounterHandler.postDelayed(mTimerRunnable, 1000);
                break;
            case Step2:
                // The cast requires the record icon's drawable to be an AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) binding.sondeStep2.sondeStep2RecIcon.getDrawable();
                animationDrawable.start();

                binding.sondeStep1.sondeStep1View.setVisibility(View.GONE);
                binding.sondeStep2.sondeStep2View.setVisibility(View.VISIBLE);

                mConter = 30;
                break;
            case finish:
                binding.sondeStep2.sondeStep2View.setVisibility(View.GONE);
                binding.sondeStep3.sondeStep3View.setVisibility(View.VISIBLE);
                binding.sondeStep3.sondeStep3Loading.playAnimation();
                // 분석 시작
                break;
        }

    }


    /**
     * Reached only with RECORD_AUDIO granted, either from checkPermission or from the permission
     * launcher's callback.
     */
    void startRecording() {

        GLog.i("birth=" + mBirthYear + " gender=" + mGender);

        // The engine has to exist before inferScore runs in onRecordingFinish; the third MetaData
        // argument is an empty string.
        SondeEdgeSdk.INSTANCE.createInferenceEngine(this, new MetaData(mGender == 1 ? Gender.MALE : Gender.FEMALE, mBirthYear,""));

        mCurrentStatus = SondeStep.Step2;
        initStepData();

        mRecorder = new SondeAudioRecorder(this);

        // The screen switches to Step2 even after a close during the countdown, but recording
        // begins only while isProcessing is true.
        if (!isProcessing) {
            return;
        }


        // Records for 30000 ms; this listener updates the on-screen count and starts the scoring.
        mRecorder.beginRecording(1000 * 30, new TimerRecordingListener() {
            @Override
            public void onRecordingStarted() {
            }

            @Override
            public void onRecorderInitialized() {
            }

            @Override
            public void onTick(long millis) {

                if (!isProcessing) {
                    return;
                }

                // Converts millis to whole seconds and subtracts them from 30: 27400 gives 30 - 27
                // = 3, shown as "03".
                long c = 30 - (millis / 1000);

                String count = String.format("%02d", c);

                GLog.i(count);

                binding.sondeStep2.sondeStep2Count.setText(count);
            }

            @Override
            public void onError(Throwable throwable) {
                GLog.i(throwable.toString());
            }

            @Override
            public void onRecordingFinish(String audioFilePath) {
                GLog.d(audioFilePath);

                // The loading screen appears before isProcessing is checked, so the view changes
                // even after a close.
                mCurrentStatus = SondeStep.finish;
                initStepData();

                if (!isProcessing) {
                    return;
                }

                SondeEdgeSdk.INSTANCE.inferScore(audioFilePath, HealthCheckType.MENTAL_FITNESS, new InferenceCallback() {
                    @Override
                    public void onScore(Score score) {
                        // The cast requires a MENTAL_FITNESS result to be a VFFinalScore.
                        VFFinalScore finalScore = (VFFinalScore) score;
                        GLog.i("score->" + finalScore.getValue());

                        try {

                            // Builds {"score": value, "itemList": [{"name", "code", "value"},
                            // ...]}, using each item's raw value.
                            JSONObject json = new JSONObject();
                            json.put("score", finalScore.getValue());

                            JSONArray jsonarray = new JSONArray();

                            List<VFScore> vfScore = finalScore.getVFScores();

                            for(VFScore data : vfScore) {
                                JSONObject j = new JSONObject();
                                j.put("name", data.getName());
                                j.put("code", data.getCode());
                                j.put("value", data.getRawValue());

                                jsonarray.put(j);
                            }

                            json.put("itemList", jsonarray);


                            // The activity closes only after the result is handed off; if building
                            // the JSON throws, nothing is sent and the loading screen stays up.
                            CKhealthAppUtil.sendEventWebpage(SondeActivity.this, json.toString(), "sonde");

                            // activity finish
                            finish();
                        } catch(Exception e) {

                        }

                    }

                    @Override
                    public void onError(Throwable error) {

                        JSONObject json = new JSONObject();
                        try {
                            // On error the result is a fixed score of -999 with no itemList, sent
                            // under the same "sonde" tag as a success.
                            json.put("score", -999);
                        } catch (Exception e) {

                        }

                        CKhealthAppUtil.sendEventWebpage(SondeActivity.this, json.toString(), "sonde");
                        finish();
                    }
                });

            }
        });

    }

    /**
     * Starts recording at once when RECORD_AUDIO is held; otherwise it asks through
     * requestPermissionLauncher, which starts recording only if the user grants it.
     */
    void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            // 녹음 권한 요청
            requestPermissionLauncher.launch(
                    Manifest.permission.RECORD_AUDIO);
        } else {
            startRecording();
        }
    }

    /**
     * Ticks once a second on mCounterHandler. In Step1 it counts mConter down from 3, shows 2 and
     * then 1, and at 0 calls checkPermission without re-posting itself. In any other state it
     * re-posts itself while isProcessing is true.
     */
    public Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isProcessing) {
                return;
            }
            switch (mCurrentStatus) {
                case Step1:
                    mConter--;
                    if (mConter <= 0) {
                        // 다음단계로
                        checkPermission();
                        return;
                    } else {
                        binding.sondeStep1.sondeStep1Count.setText(mConter + "");
                    }

                    break;
            }
            if (isProcessing) {
                mCounterHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Registered in a field initialiser so that registration happens before the activity starts,
     * as the activity result API requires; a denial leaves the countdown screen in place.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startRecording();
                }
            });

    /**
     * Stops a recording in progress before closing; the finish listener ignores its result.
     */
    @Override
    public void finish() {
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.finishRecording(new OnRecordingFinishListener() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });

            }
        }

        super.finish();
    }


    /**
     * Left empty so the back button does nothing; the close buttons are the way out of this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }
}
