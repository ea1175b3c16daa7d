/*
 * Runs a workout session as an Android service. Clients bind and get a Messenger whose handler
 * starts, pauses, stops or saves tracking, and they receive timer, location, heart-rate and
 * workout-summary messages back. While running, several sources feed the session: a one-second
 * timer refreshes a foreground notification whose button sends a toggle intent back to this
 * service, fused location results are buffered in memory, and heart-rate notifications from saved
 * Bluetooth LE devices are buffered too. Every minute the buffered samples and the list of run
 * segments are uploaded against a workout ID that the server creates when tracking starts from
 * STOP. Stopping uploads the remaining samples and a final segment list, then resets the local
 * workout state, part of which lives in static fields read through static getters.
 */
package com.ck.health.ui.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.ck.health.AppConstants;
import com.ck.health.R;
import com.ck.health.database.HealthMonitorDataBase;
import com.ck.health.database.dao.BleDeviceProfileDao;
import com.ck.health.database.entity.BleDeviceProfileEntity;
import com.ck.health.network.api.CkHealthApi;
import com.ck.health.network.api.model.createmove.CreateMoveModel;
import com.ck.health.network.api.model.postmove.PostMoveModel;
import com.ck.health.network.api.model.request.HeartRateModel;
import com.ck.health.network.api.model.request.LocationWorkModel;
import com.ck.health.network.api.model.request.SegmentsModel;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.activity.splash.SplashActivity;
import com.ck.health.ui.adapter.TrackingSelectImageListRecyclerAdapter;
import com.ck.health.util.CKhealthAppUtil;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingService extends Service {

    //Notification
    private NotificationCompat.Builder mBuilder;

    /**
     * Reply Messengers of bound clients, added by message 90001 and removed by 90002. Each
     * sendEvent method also drops a client whose send throws RemoteException.
     */
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();

    /**
     * onBind hands out this Messenger's binder, so every client command arrives as a Message on
     * ControlHandler. That handler uses the no-argument constructor, so it runs on the looper of
     * the thread that builds the service, which for an Android service is the main thread.
     */
    final Messenger mMessenger = new Messenger(new ControlHandler());

    //타이머 정보
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;

    /**
     * StartTime is the uptime at the latest start or resume, MillisecondTime the time since then,
     * TimeBuff the total of earlier runs before pauses, and UpdateTime their sum. The ints here
     * are UpdateTime split up by mTimerRunnable for the notification text.
     */
    int Seconds, Minutes, MilliSeconds, Hours;

    /**
     * All four are built in onCreate with the no-argument constructor, so everything posted to
     * them runs on the main thread. mToastHandler also carries the delayed workout-data request
     * after a segments upload.
     */
    private Handler mToastHandler, mTimerHandler, mHeartRateHandler, mSendDataTimerHandler;

    //추적 시작 시간 처리를 위한 객체
    Context mContext;
    /**
     * Start time of the current workout in the nowTimeYYYYMMDDHHMM format. It is public and static
     * so it can be read without an instance, and delLocalWorkoutData empties it.
     */
    public static String mTrackingStartTime;

    /**
     * Selects whether startTracking also requests location updates. Only GPS_WITH_TIMER does, and
     * only when the location preference is "Y"; both values run the timer and heart-rate
     * collection.
     */
    public enum TrackingType {
        GPS_WITHOUT_TIMER, //GPS and timer (GPS 사용하지 않음)
        GPS_WITH_TIMER, //GPS and timer (GPS 사용)
    }

    /**
     * SAVE is set only by message 90006, right after a pause. The notification toggle and
     * startTracking treat it like PAUSE and resume the same workout.
     */
    public enum TrackingState {
        STOP,
        PAUSE,
        RUN,
        SAVE
    }

    /**
     * Maps the static state to a string for callers that hold no service instance. STOP is reached
     * through the default branch.
     */
    public static String getTrackingState() {
        switch (mTrackingState) {
            case RUN:
                return "RUN";
            case PAUSE:
                return "PAUSE";
            case SAVE:
                return "SAVE";
            default:
                return "STOP";
        }
    }
    /**
     * Returns the server workout ID. It is the empty string until createWorkout gets a response
     * carrying an ID, and again after delLocalWorkoutData.
     */
    public static String getWorkoutID() {
        String ret = TrackingService.workoutID;
        return ret;
    }
    //최근 추적 상태 정보
    private static TrackingState mTrackingState = TrackingState.STOP;
    /**
     * Written from the createWorkout response callback. Both createWorkout and
     * sendWorkoutDataSampleList treat null or empty as no workout yet.
     */
    private static String workoutID = "";
    /**
     * These public static strings, together with mTrackingData, are only reset to empty in this
     * class, in delLocalWorkoutData.
     */
    public static String mTrackingName = "";
    public static String mTrackingUserName = "";
    public static String mTrackingUserImageUrl = "";
    public static String mTrackingData = "";

    /**
     * Static adapter reference that delLocalWorkoutData clears at stop when it is non-null.
     */
    public static TrackingSelectImageListRecyclerAdapter mRecyclerAdapter = null;


    /**
     * Last type passed to startTracking. The notification toggle resumes with it, so a resume from
     * the notification keeps the GPS choice made at the previous start.
     */
    private TrackingType mTrackingType = TrackingType.GPS_WITHOUT_TIMER;

    //전송 대기 리스트
    private ArrayList<LocationWorkModel> mCheckLocationWorkList = new ArrayList<>();
    /**
     * Samples waiting for upload. The synchronized save methods append to these buffers, and the
     * minute upload removes entries from the front after a response, so samples added while a
     * request is in flight stay for the next upload.
     */
    private ArrayList<HeartRateModel> mCheckHeartRateList = new ArrayList<>();

    //Segments 정보
    private ArrayList<SegmentsModel> mSegmentsList = new ArrayList<>();

    private HealthMonitorDataBase monitorDataBase;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Source of the saved device addresses that getBleDeviceList connects to for heart-rate
     * readings.
     */
    private BleDeviceProfileDao bleDeviceProfileDao;

    /**
     * Activity value from the last 90003 message, sent by createWorkout when the server workout is
     * created.
     */
    private String mTrackingActivity;

    /**
     * Shows a short toast through mToastHandler, so the toast is displayed on the main thread
     * whatever thread calls this.
     */
    private void sendToast(String text){
        mToastHandler.post(new ToastRunnable(text));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Delivered on the main looper, as requested in startLocationService. Each result is forwarded
     * to clients and buffered. Once the location preference is no longer "Y", the updates are
     * removed instead.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if(locationResult == null || locationResult.getLastLocation() == null){
                return;
            }

            double lat = locationResult.getLastLocation().getLatitude();
            double lng = locationResult.getLastLocation().getLongitude();

            if (mContext == null){
                return;
            }

            String basedOn = UserPreference.getLocationBasedOn(mContext);

            if(basedOn.equals("Y")) {
                // Clients get the whole LocationResult as message 90008, while only the last
                // location's coordinates are buffered for upload.
                sendEventLocation(locationResult);
                saveDBLocationInfo(lat, lng);
            } else {
                stopLocationService();
            }
        }
    };

    /**
     * Asks for fused updates every 30 seconds at balanced power accuracy. Fine location permission
     * is checked first and coarse is accepted instead; if neither is granted, nothing is requested
     * and tracking runs without location.
     */
    private void startLocationService() {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(30000); //30초
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.getFusedLocationProviderClient(this)
                .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationService() {
        // Removes the updates registered with locationCallback. Pause, stop, onDestroy and the
        // callback all call it, including when no updates were requested.
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
    }

    @Override
    public void onCreate() {
        // Created here on the main thread, so runnables posted to these handlers also run on the
        // main thread. This includes the ones getBleDeviceList posts from its worker thread.
        mToastHandler = new Handler();
        mTimerHandler = new Handler();
        mHeartRateHandler = new Handler();
        mSendDataTimerHandler = new Handler();

        mContext = this;

        // The database and DAO are fetched once; getBleDeviceList reads device profiles through
        // the DAO on its own thread.
        monitorDataBase = HealthMonitorDataBase.getInstance(this);
        bleDeviceProfileDao = monitorDataBase.getBleDeviceProfileDao();

        final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // This start time is set when the service is created and again when a workout starts
        // from STOP, and is cleared by delLocalWorkoutData.
        mTrackingStartTime = CKhealthAppUtil.nowTimeYYYYMMDDHHMM();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // Only the notification button's intent is acted on. In RUN it pauses; in any other state
        // it starts, which begins a new workout from STOP and resumes with the last tracking type
        // from PAUSE or SAVE.
        try {
            if (intent != null && intent.getAction() != null && "notification_action_toggle".equals(intent.getAction())) {
                if(mTrackingState == TrackingState.RUN) {
                    pauseTracking();
                }
                else {
                    startTracking(mTrackingType);
                }
            }
        }catch (Throwable t) {

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendEventLocation(LocationResult locationResult) {
        if ( mClients != null ) {
            // Walking from the end means removing a failed client at index i does not shift the
            // clients not yet visited. All four sendEvent methods use the same loop.
            for (int i = mClients.size()-1; i>=0; i--) {
                try {
                    mClients.get(i).send(Message.obtain(null, 90008, locationResult));
                } catch (RemoteException e) {
                    mClients.remove(i);
                }
            }
        }
    }

    private void sendEventTimer(long timer) {
        if ( mClients != null ) {
            for (int i = mClients.size()-1; i>=0; i--) {
                try {
                    // Message 90009 carries the total elapsed UpdateTime in milliseconds, boxed as
                    // a Long in obj, once per timer tick.
                    mClients.get(i).send(Message.obtain(null, 90009, timer));
                } catch (RemoteException e) {
                    mClients.remove(i);
                }
            }
        }
    }

    private void sendEventHeartRate(String heartRateValue) {
        if ( mClients != null ) {
            for (int i = mClients.size()-1; i>=0; i--) {
                try {
                    // Message 90010 carries the heart-rate reading as a decimal string.
                    mClients.get(i).send(Message.obtain(null, 90010, heartRateValue));
                } catch (RemoteException e) {
                    mClients.remove(i);
                }
            }
        }
    }
    private void sendEventWorkData(String workDataString) {
        if ( mClients != null ) {
            for (int i = mClients.size()-1; i>=0; i--) {
                try {
                    // Message 90011 carries the Gson JSON of the workout result fetched by
                    // getWorkoutData.
                    mClients.get(i).send(Message.obtain(null, 90011, workDataString));
                } catch (RemoteException e) {
                    mClients.remove(i);
                }
            }
        }
    }


    /**
     * Starts or resumes a run. StartTime is taken fresh and MillisecondTime zeroed, so paused time
     * is not counted, while TimeBuff keeps the earlier runs' total. The first tick comes one
     * second later and the first upload one minute later.
     */
    private void startTrackingTimer() {
        this.StartTime = SystemClock.uptimeMillis();
        this.MillisecondTime = 0L;
        mTimerHandler.postDelayed(mTimerRunnable, 1000);
        mTrackingState = TrackingState.RUN;

        mSendDataTimerHandler.postDelayed(mSendDataRunnable, 60000);

        // An empty end time marks the last segment as open. If one is open, as when startTracking
        // is called again while running, it is closed now and no segment is added. Otherwise a
        // segment starting now is appended, which is what happens on a first start and on a resume
        // after pauseTrackingTimer closed the open one.
        if (this.mSegmentsList.size() > 0 && this.mSegmentsList.get(this.mSegmentsList.size()-1).getEndTime().equals("")) {
            this.mSegmentsList.get(this.mSegmentsList.size()-1).setEndTime(CKhealthAppUtil.getNowTimeUTCFormat());
        } else {
            SegmentsModel mSegmentsModel = new SegmentsModel();
            mSegmentsModel.setTime(CKhealthAppUtil.getNowTimeUTCFormat());
            mSegmentsList.add(mSegmentsModel);
        }
    }

    /**
     * Zeroes the timer fields, marks the state STOP and removes both periodic runnables, so no
     * more ticks or minute uploads happen. The final upload is done separately by saveWorkoutData.
     */
    private void stopTrackingTimer() {
        this.MillisecondTime = 0L;
        this.StartTime = 0L ;
        this.TimeBuff = 0L;
        this.UpdateTime = 0L ;
        this.Seconds = 0;
        this.Minutes = 0;
        this.MilliSeconds = 0 ;

        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTrackingState = TrackingState.STOP;

        mSendDataTimerHandler.removeCallbacks(mSendDataRunnable);
    }

    private void pauseTrackingTimer() {
        // Banks the current run into TimeBuff using MillisecondTime as last computed by
        // mTimerRunnable. startTrackingTimer then measures the next run from a new StartTime.
        this.TimeBuff += MillisecondTime;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTrackingState = TrackingState.PAUSE;
        // The open segment ends at the pause; the resume opens the next one.
        if (mSegmentsList.size() > 0 && mSegmentsList.get(mSegmentsList.size() - 1).getEndTime().equals("")) {
            mSegmentsList.get(mSegmentsList.size() - 1).setEndTime(CKhealthAppUtil.getNowTimeUTCFormat());
        }

        // With the minute upload removed while paused, buffered samples stay in memory until the
        // next resume or the stop.
        mSendDataTimerHandler.removeCallbacks(mSendDataRunnable);
    }

    /**
     * Re-posts itself every second while running. Example: UpdateTime 3,725,400 ms gives 3725
     * whole seconds, so Hours is 1, Minutes is 3725 % 3600 / 60 = 2, Seconds is 5 and MilliSeconds
     * is 400, and the notification shows 01:02:05.
     */
    public Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Hours = Seconds / 3600;
            Minutes = Seconds % 3600 / 60;
            Seconds = Seconds % 60;
            MilliSeconds = (int) (UpdateTime % 1000);
            //경과 시간을 Notification에 표시한다.
            updateNotification();
            mTimerHandler.postDelayed(this, 1000);
            sendEventTimer(UpdateTime);
        }
    };

    /**
     * Uploads the buffered samples every 60 seconds while running. It is removed on pause and stop
     * and posted again by startTrackingTimer.
     */
    public Runnable mSendDataRunnable = new Runnable() {
        @Override
        public void run() {
            sendWorkoutDataSampleList(); // work 샘플 데이터를 전송
            mSendDataTimerHandler.postDelayed(this, 60000);
        }
    };

    /**
     * Handles both a first start and a resume. Only from STOP does it stamp a new start time, show
     * the foreground notification and request a server workout; from PAUSE, SAVE or RUN it reuses
     * the current workout and notification.
     */
    private void startTracking(TrackingType type){
        mTrackingType = type;

        if(mTrackingState == TrackingState.STOP) {
            mTrackingStartTime = CKhealthAppUtil.nowTimeYYYYMMDDHHMM();
            onNotification(); //오픈시 Notification 활성화
            // createWorkout is asynchronous, so workoutID is still empty when the timer starts.
            // The first minute upload retries creation if no ID has arrived by then.
            createWorkout(); // work 생성
        }

        switch (type) {
            case GPS_WITHOUT_TIMER:
                startTrackingTimer();
                startTrackingHeartRate();
                break;
            case GPS_WITH_TIMER:
                // Location is requested only when the location preference is "Y"; otherwise this
                // type behaves like GPS_WITHOUT_TIMER.
                if (mContext != null) {
                    String basedOn = UserPreference.getLocationBasedOn(mContext);

                    if (basedOn.equals("Y")) {
                        startLocationService();
                    }
                }
                startTrackingTimer();
                startTrackingHeartRate();
                break;
            default:
                break;
        }
    }
    /**
     * Stops location, timer and heart-rate collection but keeps the workout ID, segments and
     * buffered samples, so a later startTracking resumes the same workout. updateNotification runs
     * after the state becomes PAUSE, so the button shows the play icon.
     */
    private void pauseTracking() {
        stopLocationService(); //좌표 이벤트 중지
        pauseTrackingTimer(); //타이머 이벤트 중지
        updateNotification();
        stopTrackingHeartRate();
    }

    /**
     * Reached only through message 90005. saveWorkoutData has to run first because it captures the
     * workout ID, segments and samples that delLocalWorkoutData empties at the end.
     */
    private void stopTracking(){
        // REST API 데이타 전송 후 메모리 해제함
        saveWorkoutData();

        stopLocationService(); //좌표 이벤트 중지
        stopTrackingTimer(); //타이머 이벤트 중지
        offNotification(); //오프시 Notification 비활성화
        stopTrackingHeartRate();
        // The final upload holds its own copies, so a workout started before it is answered
        // gets a new ID and keeps its own state.
        delLocalWorkoutData();
    }

    private void startTrackingHeartRate() {
        getBleDeviceList();
    }

    /**
     * Closes each device's GATT connection and removes any of its runnables still queued, leaving
     * the list empty for the next start.
     */
    private void stopTrackingHeartRate() {
        if(heartRateCheckRunnableArrayList != null && heartRateCheckRunnableArrayList.size() > 0) {
            for (HeartRateCheckRunnable runnable : heartRateCheckRunnableArrayList) {
                runnable.closeGatt();
                mHeartRateHandler.removeCallbacks(runnable);
            }
            heartRateCheckRunnableArrayList.clear();
        }
    }

    /**
     * Does the DAO read on a new thread. The runnables it creates are posted to mHeartRateHandler,
     * so they connect from the main thread, each only if the state is still RUN when it runs.
     */
    private void getBleDeviceList() {
        new Thread() {
            @Override
            public void run() {
                // Connections left from an earlier start are closed first, so a resume does not
                // keep the old connections alongside the new ones.
                try {
                    //기존 리스트를 클리어
                    if (heartRateCheckRunnableArrayList != null && heartRateCheckRunnableArrayList.size() > 0) {
                        for (HeartRateCheckRunnable runnable : heartRateCheckRunnableArrayList) {
                            runnable.closeGatt();
                        }
                        heartRateCheckRunnableArrayList.clear();
                    }

                    List<BleDeviceProfileEntity> mList = bleDeviceProfileDao.getAll();

                    // With no saved devices no connection is made and no heart-rate samples are
                    // collected.
                    if (mList != null && mList.size() > 0) {

                        HeartRateCheckRunnable heartRateCheckRunnable;

                        for (BleDeviceProfileEntity entity : mList) {
                            // One runnable per saved profile, all sharing onResultListener. The
                            // list keeps them so that pause, stop and the next start can close
                            // their connections.
                            heartRateCheckRunnable = new HeartRateCheckRunnable(entity.getDeviceAddress(), onResultListener);
                            heartRateCheckRunnableArrayList.add(heartRateCheckRunnable);
                            mHeartRateHandler.post(heartRateCheckRunnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates the channel once (default importance, vibration and sound off, lights on), then
     * builds the notification with the custom layout and calls startForeground. It runs only from
     * startTracking when the state is STOP.
     */
    private void onNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "ckhealth_popup_channel";

        if ( mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.tracking_noti_text),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Intent startIntent = new Intent(this, TrackingService.class);
        startIntent.setAction("notification_action_toggle");
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.view_noti_tracking);
        notificationView.setTextViewText(R.id.txt_title, "Tracking Service");
        notificationView.setImageViewResource(R.id.btn_pause, R.drawable.element_icon_2_fill_pause);
        // The pause button's PendingIntent delivers the toggle action to onStartCommand.
        // updateNotification builds an identical intent with request code 0, so it yields the same
        // PendingIntent.
        notificationView.setOnClickPendingIntent(R.id.btn_pause, PendingIntent.getService(this, 0, startIntent, PendingIntent.FLAG_IMMUTABLE));

        // Tapping the notification body opens SplashActivity; SINGLE_TOP with CLEAR_TOP reuses an
        // existing instance by clearing the activities above it.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mBuilder.setCustomContentView(notificationView)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // updateNotification and offNotification use the same notification ID, so each update
        // replaces this notification and the cancel removes it.
        startForeground(26284865, mBuilder.build());
    }

    /**
     * Called each second by mTimerRunnable and once after a pause. It rebuilds the whole
     * RemoteViews with the formatted time and shows the play icon in PAUSE and the pause icon
     * otherwise. It does nothing once offNotification has cleared mBuilder.
     */
    private void updateNotification() {
        if(mBuilder != null) {
            // Uses the Hours, Minutes and Seconds last computed by mTimerRunnable, each padded to
            // at least two digits.
            String time =  String.format("%02d", Hours)  + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds);

            Intent startIntent = new Intent(this, TrackingService.class);
            startIntent.setAction("notification_action_toggle");
            RemoteViews updateNotificationView = new RemoteViews(getPackageName(), R.layout.view_noti_tracking);
            updateNotificationView.setTextViewText(R.id.txt_title, "Tracking Service\n" +
                    "Run Time: " + time);
            updateNotificationView.setOnClickPendingIntent(R.id.btn_pause, PendingIntent.getService(this, 0, startIntent, PendingIntent.FLAG_IMMUTABLE));
            if(mTrackingState == TrackingState.PAUSE) {
                updateNotificationView.setImageViewResource(R.id.btn_pause, R.drawable.element_icon_2_fill_play);
            }
            else {
                updateNotificationView.setImageViewResource(R.id.btn_pause, R.drawable.element_icon_2_fill_pause);
            }

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mBuilder.setCustomContentView(updateNotificationView)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setSound(null)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // Calling startForeground again with the same ID updates the notification already
            // shown.
            startForeground(26284865, mBuilder.build());

        }
    }

    /**
     * Leaves the foreground state and removes the notification. mBuilder is nulled so that a later
     * timer tick does not post it again.
     */
    private void offNotification(){
        if(mBuilder != null) {
            stopForeground(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(26284865);
            mBuilder = null;
        }
    }
    /**
     * Stops location, heart rate and both periodic runnables; buffered samples and the static
     * workout ID are neither uploaded nor cleared here.
     */
    @Override
    public void onDestroy() {
        stopLocationService();
        stopTrackingHeartRate();
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mSendDataTimerHandler.removeCallbacks(mSendDataRunnable);
        super.onDestroy();
    }

    /**
     * Dispatches client commands by msg.what. The codes this service sends itself, 90008 to 90011,
     * have no case here and, like any unknown code, go to the base Handler.
     */
    class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 90001:
                    // A repeated 90001 with the same Messenger adds it again, and that client then
                    // gets each event once per entry; 90002 removes only one occurrence.
                    mClients.add(msg.replyTo);
                    break;
                case 90002:
                    mClients.remove(msg.replyTo);
                    break;
                case 90003:
                    // JSONObject.getString throws rather than returning null when a key is
                    // missing. A message without "activity" or "type" therefore ends in the empty
                    // catch without starting tracking.
                    if(msg.obj != null && msg.obj instanceof String) {
                        try {
                            JSONObject obj = new JSONObject((String) msg.obj);

                            if(obj.getString("activity") != null) {
                                mTrackingActivity = obj.getString("activity");
                            }
                            if(obj.getString("type") != null) {
                                // Only the exact string "GPS" selects GPS_WITH_TIMER; any other
                                // value starts without location updates.
                                if (obj.getString("type").equals("GPS")) {
                                    startTracking(TrackingType.GPS_WITH_TIMER);
                                } else {
                                    startTracking(TrackingType.GPS_WITHOUT_TIMER);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    break;
                case 90004:
                    pauseTracking();
                    break;
                case 90005:
                    stopTracking();
                    break;
                case 90006:
                    pauseTracking();
                    // The PAUSE state set by pauseTracking is overwritten with SAVE. The
                    // notification keeps the play icon drawn during the pause, because the timer
                    // that refreshes it has been removed.
                    mTrackingState = TrackingState.SAVE;
                    break;

                // Asks the server for the current workout; the reply reaches clients as message
                // 90011, and nothing is sent if the request fails or the body is missing.
                case 90007:
                    //전체 적인 정보
                    getWorkoutData();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    //심박수 데이타를 수신하면
    OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void onHeartRateValue(String deviceAddress, String deviceName, String value) {
            // readCharacteristic always formats an int, so the parse succeeds, and zero readings
            // are dropped. The client event is posted to mHeartRateHandler and sent on the main
            // thread, while the sample is appended at once under saveDBHeartInfo's lock.
            if(Integer.parseInt(value) > 0) {
                final String heartRateValue = value;
                mHeartRateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendEventHeartRate(heartRateValue);
                    }
                });
                saveDBHeartInfo(deviceAddress, deviceName, value);
            }
        }
    };

    /**
     * Callback from HeartRateCheckRunnable with the device address, the name the GATT device
     * reports, and the reading in decimal.
     */
    public interface OnResultListener {
        void onHeartRateValue( String deviceAddress, String deviceName, String value);
    }

    private class ToastRunnable implements Runnable{
        String mText;

        public ToastRunnable(String text) {
            mText = text;
        }

        @Override
        public void run(){
            Toast.makeText(getApplicationContext(), mText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runnables for the current device connections; getBleDeviceList fills the list, and
     * stopTrackingHeartRate closes them and clears it.
     */
    ArrayList<HeartRateCheckRunnable> heartRateCheckRunnableArrayList = new ArrayList<>();

    /**
     * Connects to one saved address when run and holds the resulting BluetoothGatt; closeGatt is
     * the only place that connection is released.
     */
    private class HeartRateCheckRunnable implements Runnable {

        private String mAddress;
        private OnResultListener mListener;
        private BluetoothGatt bleGatt;

        public HeartRateCheckRunnable(String address, OnResultListener listener) {
            this.mAddress = address;
            this.mListener = listener;
        }

        public void closeGatt() {
            if (bleGatt != null) {
                bleGatt.close();
                bleGatt = null;
            }
        }

        /**
         * Parses a Heart Rate Measurement value; bit 0 of the flags byte selects a 16-bit or 8-bit
         * reading at offset 1. Example: flags 0x00 followed by 0x48 gives 72, and flags 0x01
         * followed by 0x48 0x00 also gives 72 as a little-endian UINT16. Other characteristics are
         * ignored.
         */
        public void readCharacteristic(String deviceAddress, String deviceName, BluetoothGattCharacteristic characteristic) {
            if (AppConstants.HEART_RATE_MEASUREMENT_CHAR_UUID.equals(characteristic.getUuid())) {
                int flag = characteristic.getValue()[0];

                int format = -1;

                if ((flag & 0x01) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                }

                int heartRate = characteristic.getIntValue(format, 1);
                if (mListener != null) {
                    mListener.onHeartRateValue(deviceAddress, deviceName, String.format("%d", heartRate));
                }

            }
        }

        /**
         * Connects only if Bluetooth is present, the context is set and the state is still RUN
         * when the handler runs this. With autoConnect true the system connects whenever the
         * device becomes available instead of making one direct attempt.
         */
        @Override
        public void run() {
            if (mBluetoothAdapter != null && mContext != null && mTrackingState == TrackingState.RUN) {
                // Previously connected device.  Try to reconnect.
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddress);
                if (device != null) {
                    bleGatt = device.connectGatt(mContext, true, new BluetoothGattCallback() {
                        @Override
                        public void onConnectionStateChange(
                                BluetoothGatt gatt, int status, int newState) {
                            super.onConnectionStateChange(gatt, status, newState);
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                // A false return means discovery did not start, so the connection
                                // is closed. After close, autoConnect no longer reconnects, and
                                // this device is not read again until the next startTracking.
                                if (!bleGatt.discoverServices()) {
                                    closeGatt();
                                }
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                // A disconnect also closes the GATT, so a device that drops out
                                // during a workout is reconnected only when tracking is started or
                                // resumed again.
                                closeGatt();
                            }

                        }

                        @Override
                        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                            super.onServicesDiscovered(gatt, status);
                            // On success this turns on notifications for the measurement
                            // characteristic twice: locally, and on the device by writing the
                            // client configuration descriptor. Readings then arrive in
                            // onCharacteristicChanged.
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                BluetoothGattCharacteristic heartRateCharacteristic =
                                        gatt.getService(AppConstants.HEART_RATE_SERVICE_UUID)
                                                .getCharacteristic(AppConstants.HEART_RATE_MEASUREMENT_CHAR_UUID);
                                bleGatt.setCharacteristicNotification(
                                        heartRateCharacteristic, true);
                                BluetoothGattDescriptor descriptor = heartRateCharacteristic.getDescriptor(AppConstants.CLIENT_CHARACTERISTIC_CONFIG_UUID);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                bleGatt.writeDescriptor(descriptor);
                                bleGatt.getService(AppConstants.HEART_RATE_SERVICE_UUID);
                            }
                        }

                        @Override
                        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                            super.onCharacteristicChanged(gatt, characteristic);
                            readCharacteristic(gatt.getDevice().getAddress(), gatt.getDevice().getName(), characteristic);
                        }
                    });
                }
            }
        }
    }



    //////////////////////////////////////////////////////////////////////////
    //심박수 -> 리스트에 저장한다.
    //////////////////////////////////////////////////////////////////////////
    private synchronized void saveDBHeartInfo(String address, String name, String value) {

        // Synchronized on the service, like the other sample methods, so these appends and the
        // front removal after an upload response do not interleave. The sample is timestamped when
        // it is stored, not when the device measured it.
        try {
            HeartRateModel heartRateModel = new HeartRateModel();
            heartRateModel.setHeartRate(Integer.parseInt(value));
            heartRateModel.setTime(CKhealthAppUtil.getNowTimeUTCFormat());

            mCheckHeartRateList.add(heartRateModel);

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////
    //좌표 -> 리스트에 저장한다.
    //////////////////////////////////////////////////////////////////////////
    private synchronized void saveDBLocationInfo(double lat, double lon) {
        // Each location is stored with the time it is saved, in the UTC format from
        // CKhealthAppUtil.
        try {
            LocationWorkModel locationWorkModel = new LocationWorkModel();

            locationWorkModel.setLat(lat);
            locationWorkModel.setLng(lon);
            locationWorkModel.setTime(CKhealthAppUtil.getNowTimeUTCFormat());

            mCheckLocationWorkList.add(locationWorkModel);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////
    //데이타 삭제
    //////////////////////////////////////////////////////////////////////////
    private synchronized void delData() {
        // Empties both sample buffers. It is called only from delLocalWorkoutData, after
        // saveWorkoutData has taken its own lists of the samples.
        try {
            mCheckLocationWorkList.clear();
            mCheckHeartRateList.clear();

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // work 생성
    //////////////////////////////////////////////////////////////////////////
    private void createWorkout() {

        // Returns at once when an ID is already held, so the minute upload's retry does nothing
        // after a successful creation.
        if(workoutID != null && !workoutID.equals("")) {return;}


        CkHealthApi.getInstance().createWorkout(this.mTrackingActivity).enqueue(new Callback<CreateMoveModel>() {
            @Override
            public void onResponse(Call<CreateMoveModel> call, Response<CreateMoveModel> response) {
                try {
                    // Only a response with a non-null result ID sets workoutID. Any other response
                    // or a failure leaves it empty, and the next minute upload retries.
                    if(response != null && response.body() != null && response.body().getResult() != null && response.body().getResult().getId() != null) {

                        workoutID = response.body().getResult().getId();
                    }
                } catch (Exception e) {
                    workoutID = "";
                }

            }

            @Override
            public void onFailure(Call<CreateMoveModel> call, Throwable t) {
                //error
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////
    // Session Timer 적용으로 세션 전송을 1분에 한번씩 전송한다.
    //////////////////////////////////////////////////////////////////////////
    private int mOriginIdCount = 0;
    //work session list 전송
    private synchronized void sendWorkoutDataSampleList() {
        // Without a workout ID the upload is skipped and creation is retried. The buffered samples
        // stay and are sent at the first minute after an ID arrives.
        if (workoutID == null || workoutID.equals("")) {
            createWorkout();
            return;
        }
        ArrayList<LocationWorkModel> sendLocationList = new ArrayList<>();
        ArrayList<HeartRateModel> sendHeartList = new ArrayList<>();

        for (LocationWorkModel locationWorkModel : mCheckLocationWorkList) {
            // mOriginIdCount is a field, so tags keep counting across uploads. Example: with ID
            // "w", count 3, two locations and one heart rate are tagged "w|3", "w|4" and "w|5",
            // leaving the count at 6. Samples still buffered after a failed request get new
            // numbers on the next upload.
            locationWorkModel.setOriginId(workoutID + "|" + mOriginIdCount);
            sendLocationList.add(locationWorkModel);
            mOriginIdCount++;
        }

        for (HeartRateModel heartRateModel : mCheckHeartRateList) {
            heartRateModel.setOriginId(workoutID + "|" + mOriginIdCount);
            sendHeartList.add(heartRateModel);
            mOriginIdCount++;
        }

        // The send lists hold the same sample objects as the buffers, and the buffers keep growing
        // while the request is in flight.
        CkHealthApi.getInstance().sendWorkData(sendLocationList, sendHeartList).enqueue(new Callback<CreateMoveModel>() {
            @Override
            public void onResponse(Call<CreateMoveModel> call, Response<CreateMoveModel> response) {
                // The uploaded samples are removed on any HTTP response. On a network failure they
                // stay in the lists and go out again with the next one-minute upload.
                synchronized (TrackingService.this) {
                    // Only as many entries as were sent are cut from the front. Example: 5
                    // locations sent and 2 more arriving gives a buffer of 7, and subList(0,
                    // 5).clear() leaves the 2 new ones. The min keeps the range valid if the
                    // buffer shrank meanwhile.
                    mCheckLocationWorkList.subList(0, Math.min(sendLocationList.size(), mCheckLocationWorkList.size())).clear();
                    mCheckHeartRateList.subList(0, Math.min(sendHeartList.size(), mCheckHeartRateList.size())).clear();
                }
                //Segments 전송
                sendWorkoutDataSegments();
            }

            @Override
            public void onFailure(Call<CreateMoveModel> call, Throwable t) {
                //error
            }
        });
    }

    //work segments 전송 (세션 전송이 완료된 후에 전송함)
    private void sendWorkoutDataSegments(){
        // Closes the open last segment at the current time, so the server gets an end time for it.
        if(mSegmentsList.get(mSegmentsList.size()-1).getEndTime().equals("")) {
            mSegmentsList.get(mSegmentsList.size()-1).setEndTime(CKhealthAppUtil.getNowTimeUTCFormat());
        }

        // The whole segment list since the start is sent each time, not only the newest segment.
        CkHealthApi.getInstance().sendSegments(workoutID, mSegmentsList).enqueue(new Callback<PostMoveModel>() {
            @Override
            public void onResponse(Call<PostMoveModel> call, Response<PostMoveModel> response) {
                // The workout data request runs six seconds after the segments reply, on the main
                // thread through mToastHandler, and its result reaches clients as message 90011.
                mToastHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //workout 데이터 요청 (지연 후 요청)
                        getWorkoutData();
                    }
                }, 6000);

                try {
                    //다음 segment의 시작 시간을 이전 segment의 종료 시간으로 셋팅함
                    SegmentsModel mSegmentsModel = new SegmentsModel();
                    // Opens a continuation segment that starts where the closed one ended, so
                    // consecutive minutes leave no gap. A later pause, minute upload or
                    // startTrackingTimer closes it.
                    mSegmentsModel.setTime(mSegmentsList.get(mSegmentsList.size()- 1).getEndTime());
                    mSegmentsList.add(mSegmentsModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PostMoveModel> call, Throwable t) {
                //error
            }
        });
    }


    //////////////////////////////////////////////////////////////////////////
    // work 데이터 조회
    //////////////////////////////////////////////////////////////////////////
    private void getWorkoutData() {
        // Fetches the workout by the current workoutID. If the body or its result is missing, the
        // exception is caught and clients get nothing.
        CkHealthApi.getInstance().getWorkData(workoutID).enqueue(new Callback<PostMoveModel>() {
            @Override
            public void onResponse(Call<PostMoveModel> call, Response<PostMoveModel> response) {
                try {
                    Gson gson = new Gson();
                    sendEventWorkData(gson.toJson(response.body().getResult()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PostMoveModel> call, Throwable t) {
                //error
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////////////////
    // 마지막 데이타를 전송한다.
    //////////////////////////////////////////////////////////////////////////
    private synchronized void saveWorkoutData() {
        // The ID and segments are captured before stopTracking's delLocalWorkoutData runs, so the
        // callbacks still upload the finished workout after the fields are reset. The list copy is
        // shallow, so the segment objects themselves are shared.
        final String savedWorkoutID = workoutID;
        final ArrayList<SegmentsModel> savedSegmentsList = new ArrayList<>(mSegmentsList);
        // These are new lists, so delData clearing the buffers right after does not empty what is
        // being sent. The tags continue the same sequence as the minute uploads.
        ArrayList<LocationWorkModel> sendLocationList = new ArrayList<>();
        ArrayList<HeartRateModel> sendHeartList = new ArrayList<>();

        for (LocationWorkModel locationWorkModel : mCheckLocationWorkList) {
            locationWorkModel.setOriginId(workoutID + "|" + mOriginIdCount);
            sendLocationList.add(locationWorkModel);
            mOriginIdCount++;
        }

        for (HeartRateModel heartRateModel : mCheckHeartRateList) {
            heartRateModel.setOriginId(workoutID + "|" + mOriginIdCount);
            sendHeartList.add(heartRateModel);
            mOriginIdCount++;
        }

        CkHealthApi.getInstance().sendWorkData(sendLocationList, sendHeartList).enqueue(new Callback<CreateMoveModel>() {
            // The segments upload runs after this sample upload finishes, whether or not it gets
            // a response.
            @Override
            public void onResponse(Call<CreateMoveModel> call, Response<CreateMoveModel> response) {
                //Segments 전송
                saveWorkoutDataSegments(savedWorkoutID, savedSegmentsList);
            }

            @Override
            public void onFailure(Call<CreateMoveModel> call, Throwable t) {
                //error
                saveWorkoutDataSegments(savedWorkoutID, savedSegmentsList);
            }
        });
    }

    //work segments 전송 (세션 전송이 완료된 후에 전송함)
    private void saveWorkoutDataSegments(String savedWorkoutID, ArrayList<SegmentsModel> savedSegmentsList){
        // When the workout is stopped while running, its last segment is still open and ends here;
        // after a pause it is already closed.
        if(savedSegmentsList.get(savedSegmentsList.size()-1).getEndTime().equals("")) {
            savedSegmentsList.get(savedSegmentsList.size()-1).setEndTime(CKhealthAppUtil.getNowTimeUTCFormat());
        }

        CkHealthApi.getInstance().sendSaveSegments(savedWorkoutID, savedSegmentsList, CKhealthAppUtil.getNowTimeUTCFormat()).enqueue(new Callback<PostMoveModel>() {
            @Override
            public void onResponse(Call<PostMoveModel> call, Response<PostMoveModel> response) {
                // Local workout state was cleared at the stop whether this final segment upload
                // succeeds or fails, so it is never retried.
            }
            @Override
            public void onFailure(Call<PostMoveModel> call, Throwable t) {
                //error
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    private void delLocalWorkoutData() {
        // Resets the workout to STOP values so the next startTracking creates a new workout.
        // mOriginIdCount is not reset, so later tags keep counting under the new ID prefix.
        try {
            workoutID = "";
            mSegmentsList.clear();
            mTrackingState = TrackingState.STOP;
            mTrackingName = "";
            mTrackingUserName = "";
            mTrackingUserImageUrl = "";
            mTrackingData = "";
            mTrackingStartTime = "";

            if(mRecyclerAdapter != null) {
                mRecyclerAdapter.clear();
            }

            delData();
        } catch (Exception e) {}
    }
}
