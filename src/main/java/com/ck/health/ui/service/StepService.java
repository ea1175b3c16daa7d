/*
 * Keeps a running count of today's steps from the hardware step counter and stores it in shared
 * preferences, in per-hour fields of a step database row, and in an ongoing notification. onCreate
 * prepares the notification, the repository and a minute-tick receiver, and onStartCommand
 * registers the sensor once permission is present. Each sensor event flows through onSensorChanged
 * into stepChange, then setTimeDataDB and setNotiMsg. A stored step date is compared with today to
 * reset the daily totals on rollover. Static helpers turn the stored hourly rows into a JSON array
 * running from a start date through today.
 */
package com.ck.health.ui.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ck.health.R;
import com.ck.health.database.entity.StepCountEntity;
import com.ck.health.database.repository.StepCountRepository;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.noti.StepNotification;
import com.ck.health.util.GLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepService extends Service implements SensorEventListener {
    private String TAG = getClass().getSimpleName();
    private SensorManager sensorManager;
    private Sensor stepDetectorSensor;
    private StepNotification noti;

    /**
     * Hands bound clients in the same process the running service object itself, so they can call
     * its public methods directly.
     */
    public class MyBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private MyBinder myBinder = new MyBinder();
    private StepCountRepository repository;
    public StepService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    private int stepcount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch also absorbs unregisterReceiver throwing when the receiver is not registered.
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            noti.clear();
            unregisterReceiver(alarmReceiver);
            Log.i(TAG, "StepService stop");
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        noti = StepNotification.getInstance(this);
        repository = new StepCountRepository(this.getApplicationContext());


        String tDate = getDate("yyyyMMdd");
        String sDate = UserPreference.getStepDate(this);
        // Resets the daily totals when the stored step date is not today, so a service started on
        // a new day does not carry over yesterday's count.
        if( ! sDate.equalsIgnoreCase(tDate) ) {
            Log.i("snapstar", "onSensorChanged 1");
            UserPreference.resetToday(this, tDate);
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // From API 34, a receiver registered at runtime must state whether it is exported; the
        // system minute tick needs no export.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, filter);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without activity-recognition permission on API 29 and later, the sensor is never
        // registered; only a permission notification is posted.
        if (Build.VERSION.SDK_INT >= 29
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {

            noti.addNotification(this
                    , "권한 필요"
                    , getResources().getString(R.string.step_noti_message_permission));
        }
        else {
            GLog.i("StepService start");

            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // This is the cumulative step counter, whose value counts steps since boot; a device
            // without one gets no listener.
            stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (stepDetectorSensor != null) {
                sensorManager.registerListener(this, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            // Shows the stored total at once, falling back to 0 if reading it fails, before the
            // first sensor event arrives.
            int todayStep = 0;
            try {
                todayStep = UserPreference.getTodayStep(this);
            }catch(Exception e){}
            setNotiMsg(this, todayStep);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Turns a cumulative counter reading into today's count: flag2 plus the distance from the
     * flag1 baseline. Example: flag1 1000, flag2 200 and a reading of 1050 give a gap of 50 and a
     * total of 250.
     */
    public void stepChange(float step) {
        SharedPreferences prefs = UserPreference.getPref(this);
        SharedPreferences.Editor editor = prefs.edit();

        int flag1Step = prefs.getInt("user.flag1.step", 0);
        int flag2Step = prefs.getInt("user.flag2.step", 0);

        String tDate = prefs.getString("user.step.date", "");

        int daystep = (int) step;
        int gap = daystep - flag1Step;
        // Sensor counter went backwards (e.g. after reboot): rebase on the stored total
        if ( gap < 0) {
            // On the stored date, the reading becomes the new baseline and the saved total becomes
            // the new offset; on another day the offset is 0. Either way gap is forced to 1, so a
            // reading of 30 against a baseline of 1000 yields the saved total plus one.
            if( tDate.equalsIgnoreCase(getDate("yyyyMMdd"))) {
                flag2Step = prefs.getInt("user.today.step", 0);
                editor.putInt("user.flag1.step", daystep);
                editor.putInt("user.flag2.step", flag2Step);
                editor.apply();
            } else {
                flag2Step = 0;
            }
            gap = 1;
        }
        int todayStep = flag2Step + gap;
        GLog.i("flag1 : " + flag1Step + "   flag2 : " + flag2Step + "   value : " + step);
        editor.putInt("user.today.step", todayStep);
        editor.apply();

        // The hour row is keyed by the stored step date, not by the clock.
        setTimeDataDB(tDate, todayStep);

        setNotiMsg(this, todayStep);
    }


    /**
     * Writes the current hour's share of todaystep into the matching H00 to H23 field, inserting
     * an empty row first when the date has none.
     */
    public void setTimeDataDB(String _date, int todaystep){

        StepCountEntity sentity = repository.getStepData(_date);
        if( sentity == null ) {
            sentity = new StepCountEntity();
            sentity.date = _date;
            repository.insert(sentity);
        }
        try {
            int iTmp = 0;
            String sPreID = "H" + getDate("HH");
            // Sum the steps of the earlier hours; the current hour gets the remainder
            for ( int i = 0 ; i < 24; i++ ) {
                String fName = String.format("H%02d", i);
                if( fName.equals(sPreID)) {
                    break;
                }else{
                    // Fields are read by name through reflection, so StepCountEntity must expose
                    // public int fields H00 to H23. Any lookup failure is swallowed by the catch,
                    // and the row is not updated.
                    int val = (int)StepCountEntity.class.getField(fName).get(sentity);
                    GLog.i(fName + "=" + val);
                    iTmp += val;
                }
            }
            // Example: a todaystep of 500 with 420 steps in the earlier hours leaves 80 for this
            // hour; a negative remainder is stored as 1.
            iTmp = todaystep - iTmp;
            if( iTmp < 0 ) {
                iTmp = 1;
            }
            StepCountEntity.class.getField(sPreID).set(sentity, iTmp);

            repository.update(sentity);
        }catch(Exception e){

        }
    }

    /**
     * Adds the event value straight to the stored total with no baseline, which suits a detector
     * that reports each step as its own event; no hourly row is written.
     */
    public void stepChangeD(float step) {
        SharedPreferences prefs = UserPreference.getPref(this);
        SharedPreferences.Editor editor = prefs.edit();
        int todayStep = prefs.getInt("user.today.step", 0);
        String tDate = prefs.getString("user.step.date", "");

        todayStep += (int)step;

        GLog.i("todayStep : " + todayStep + "   value : " + step);
        editor.putInt("user.today.step", todayStep);
        editor.apply();

        setNotiMsg(this, todayStep);
    }

    public void setNotiMsg(Context context, int step) {
        // Groups thousands, so 12345 is shown as 12,345 followed by the step suffix.
        DecimalFormat df = new DecimalFormat("###,###");
        
        noti.setMessage(context
                , df.format(step) + "걸음"
                , context.getResources().getString(R.string.step_noti_message_normal)
        );
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String tDate = getDate("yyyyMMdd");
        String sDate = UserPreference.getStepDate(this);
        // Checks for a day change on every event, not only at the midnight tick.
        if( !sDate.equalsIgnoreCase(tDate) ) {
            Log.i("snapstar", "onSensorChanged 1");
            UserPreference.resetToday(this, tDate);
        }

        UserPreference.setFlag1Step(this, (int) event.values[0]);

        // Only the step counter is registered in this class; the detector branch handles events
        // from a TYPE_STEP_DETECTOR sensor.
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            stepChangeD(event.values[0]);
            GLog.i(event.values[0] + "");
        }else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            stepChange(event.values[0]);
            GLog.i(event.values[0] + "");
        }
    }

    /**
     * Resets today's step count when the clock ticks over to midnight.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = getDate("HHmm");
            GLog.i("Time Tick : " + time);
            // ACTION_TIME_TICK arrives once a minute, so the reset runs on the tick whose clock
            // reads 00:00, and the notification is zeroed with it.
            if( time.equalsIgnoreCase("0000")) {
                String tDate = getDate("yyyyMMdd");
                GLog.e("0 init ######################################################################################### 1");
                UserPreference.resetToday(context, tDate);
                setNotiMsg(context, 0);
            }
        }
    };

    /**
     * Shifts a yyyyMMdd date by gap days with Calendar, which rolls months and years over; text
     * that does not parse is returned unchanged.
     */
    public static String getDate(String _today, int gap) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        Calendar today = Calendar.getInstance();
        Date date = null;
        try {
            date = fm.parse(_today);
        }catch(ParseException e){
            return _today;
        }
        today.setTime(date);
        today.add(Calendar.DAY_OF_MONTH, gap);
        return fm.format(today.getTime());
    }

    /**
     * Formats the current time with the given pattern in the default time zone and locale.
     */
    static public String getDate(String str) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(str);
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return dateFormat.format(date);
    }

    /**
     * Builds one JSON object for each non-zero hour of each stored day, from the start date
     * through today, and skips days with no row. A null start, or one shorter than 8 characters,
     * means today only. Any exception ends the scan and returns what was gathered so far.
     */
    public static JSONArray getStepAllDB(Context context, String _date) {
        String source = "Sensor";
        String source2 = Build.MODEL;
        JSONArray array = new JSONArray();
        try {
            StepCountRepository repository = new StepCountRepository(context);
            String edate = getDate("yyyyMMdd");
            if( _date != null && _date.length() >= 8 ) {
                edate = _date;
            }

            ArrayList<String> datearray = getDatelist(edate);
            for (String _date1 : datearray) {
                StepCountEntity sentity = repository.getStepData(_date1);
                if (sentity != null) {
                    // edate is reused here as the dashed form of the day being read, for the start
                    // and end strings.
                    edate = _date1.substring(0, 4) + "-" + _date1.substring(4, 6) + "-" + _date1.substring(6);
                    for (int i = 0; i < 24; i++) {
                        String fName = String.format("%02d", i);
                        String fName2 = "H" + fName;
                        int val = (int) StepCountEntity.class.getField(fName2).get(sentity);
                        GLog.i(fName2 + "=" + val);
                        if (val > 0) {
                            JSONObject hd = new JSONObject();
                            hd.put("start", edate + " " + fName + ":00:00");
                            hd.put("end", edate + " " + fName + ":59:00");
                            hd.put("source", source);
                            hd.put("source2", source2);
                            hd.put("count", val);

                            // Mark the hour that is still being counted
                            if( _date1.equals(getDate("yyyyMMdd")) && getDate("HH").equals(fName)) {
                                hd.put("counting", "Y");
                            }
                            array.put(hd);
                        }
                    }
                }
            }
        }catch(Exception ex) {
        }
        GLog.i(array.toString());
        return array;
    }

    /**
     * Lists yyyyMMdd dates from _today forward one day at a time, ending with today inclusive;
     * starting two days ago yields three entries.
     */
    public static ArrayList<String> getDatelist(String _today) {
        ArrayList<String> array = new ArrayList<>();
        String tDate = StepService.getDate("yyyyMMdd");
        array.add(_today);
        while( ! tDate.equals(_today)) {
            _today = StepService.getDate(_today, 1);
            array.add(_today);
        }
        GLog.i(array.toString());
        return array;
    }
}
