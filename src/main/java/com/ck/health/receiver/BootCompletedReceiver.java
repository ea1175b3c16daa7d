package com.ck.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ck.health.R;
import com.ck.health.database.entity.StepCountEntity;
import com.ck.health.database.repository.StepCountRepository;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.noti.StepNotification;
import com.ck.health.ui.service.StepService;
import com.ck.health.util.GLog;

public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Treats the broadcast as a real boot only when the stored time is at least 5000 ms old, so a
     * repeated broadcast within 5000 ms is ignored. With the default of 0 the gap is the whole
     * epoch time, so the first call returns true. Every call stores the current time.
     */
    private boolean isRealBoot(Context context) {
        // 직접 SharedPreferences 사용
        SharedPreferences prefs = context.getSharedPreferences("boot_prefs", Context.MODE_PRIVATE);
        long lastBootTime = prefs.getLong("last_boot_time", 0);
        long currentTime = System.currentTimeMillis();

        // 마지막 부팅과 현재 시간의 차이가 5초 이상이면 실제 부팅 이벤트
        prefs.edit().putLong("last_boot_time", currentTime).apply();
        if (currentTime - lastBootTime >= 5000) {
            return true;
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 날짜가 바뀌었을경우

        SharedPreferences pref = UserPreference.getPref(context);
        SharedPreferences.Editor prefEdit = pref.edit();

        // Clock or time-zone changes reset today's data. Boot and app replacement restart the step
        // service.
        switch (intent.getAction()) {
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
                String today = StepService.getDate("yyyyMMdd");
                String baseStep = "0";

                // 센서가 리셋 되었을 값
                UserPreference.resetToday(context, today);

                Log.e("StepReceiver", baseStep+" init ######################################################################################### 2");
                // Deleting today's stored row is best effort. Any exception is ignored, so the
                // notification below is still reset to 0 steps.
                try {
                    StepCountRepository stepCountRepository = new StepCountRepository(context.getApplicationContext());

                    // today data가 이미 있는지 체크
                    StepCountEntity data = stepCountRepository.getStepData(today);
                    if(data != null) {
                        // null이 아니면 이전값 업데이트시.. 지우기
                        stepCountRepository.delete(data);
                    }
                } catch (Exception e) {
                }

                StepNotification.getInstance(context).setMessage(context, baseStep+"걸음", context.getResources().getString(R.string.step_noti_message_normal));
                break;

                // 재부팅 재실행
            case Intent.ACTION_BOOT_COMPLETED:
                // 실제 부팅인지 검증
                if (isRealBoot(context)) {
                    int todaystep = pref.getInt("user.today.step", 0);

                    // Copies the stored today count into "user.flag2.step" before the service is
                    // restarted below.
                    prefEdit.putInt("user.flag2.step", todaystep);
                    prefEdit.apply();

                }

            // There is no break above, so a boot falls through to here. Both boot and app update
            // start the service when "user.isstep" is true.
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                if (pref.getBoolean("user.isstep", false)) {
                    Intent startServiceIntent = new Intent(context, StepService.class);

                    // 업그레이드 재시작
                    // 재부팅시 재시작
                    GLog.i("startForegroundService onReceive");
                    context.startForegroundService(startServiceIntent);
                }

                break;
        }
    }
}
