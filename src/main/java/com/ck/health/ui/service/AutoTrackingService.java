/*
 * Runs a bound service that, once started through its Messenger, watches activity-recognition
 * transitions and turns a walking, running or cycling ENTER into a tracked workout session. Each
 * session asks the server to create a workout, then buffers location fixes from the fused location
 * provider and heart-rate readings from saved Bluetooth LE devices. A one-minute timer uploads the
 * buffered samples tagged with the workout id, and each successful upload is followed by posting
 * the session's time segments. An EXIT pauses collection and flushes the buffers, while a stop
 * message or destruction also removes the foreground notification and the transition subscription.
 * The sample buffers are guarded by the service's own monitor, and the list of Bluetooth
 * connections by a lock on that list.
 */
package com.ck.health.ui.service;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.ck.health.util.CKhealthAppUtil;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoTrackingService extends Service {

    /**
     * The same action is used for the PendingIntent's intent, the receiver's IntentFilter and the
     * check in onReceive, so all three must stay equal or transition results are never handled.
     */
    private static final String TRANSITIONS_RECEIVER_ACTION = "com.ck.health.transitions.TRANSITION_ACTION_RECEIVER";
    private static final String AUTO_TRACKING_NOTIFICATION_CHANNEL_ID = "ckhealth_auto_tracking_popup_channel";
    /**
     * Id shared by startForeground and the explicit cancel in offNotification, so both act on the
     * same notification.
     */
    private static final int AUTO_TRACKING_NOTIFICATION_NUM = 26284866;
    /**
     * Message codes that bound clients send through mMessenger; ControlHandler maps start to
     * startAutoTrackingService and stop to stopTracking.
     */
    private static final int MSG_FROM_START = 90012;
    private static final int MSG_FROM_STOP = 90013;

    /**
     * Static, so the id belongs to the class rather than to one service instance. An empty value
     * means no server workout exists yet, and sending samples is skipped until createWorkout fills
     * it in.
     */
    private static String workoutID = "";
    private ArrayList<Messenger> mClients = new ArrayList<>();
    /**
     * Bound clients talk to the service only through this messenger, whose binder onBind returns;
     * its handler is created with the service object.
     */
    final Messenger mMessenger = new Messenger(new ControlHandler());

    private Handler mToastHandler;
    private Handler mHeartRateHandler;
    private Handler mSendDataTimerHandler;

    /**
     * Both sample buffers are written by the synchronized save methods and drained by
     * sendWorkoutDataSampleList under the same service monitor.
     */
    private ArrayList<LocationWorkModel> mCheckLocationWorkList = new ArrayList<>();
    private ArrayList<HeartRateModel> mCheckHeartRateList = new ArrayList<>();
    /**
     * Time segments of the current session; the last one is open while its end time is the empty
     * string.
     */
    private ArrayList<SegmentsModel> mSegmentsList = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter;
    Context mContext;

    private HealthMonitorDataBase monitorDataBase;
    private BleDeviceProfileDao bleDeviceProfileDao;
    private myTransitionReceiver mTransitionsReceiver;

    private NotificationCompat.Builder mBuilder;

    /**
     * Reposts itself, so once started it fires every 60,000 ms until pauseTracking or stopTracking
     * removes it from mSendDataTimerHandler.
     */
    public Runnable mSendDataRunnable = new Runnable() {
        @Override
        public void run() {
            sendWorkoutDataSampleList();
            mSendDataTimerHandler.postDelayed(this, 1_000 * 60);
        }
    };

    /**
     * The same instance must be passed to both requestActivityTransitionUpdates and
     * removeActivityTransitionUpdates, so it is kept for the service's lifetime.
     */
    private PendingIntent mPendingIntent;

    /**
     * Posts the toast through mToastHandler, so the toast is shown on that handler's thread
     * whichever thread calls this.
     */
    private void sendToast(String s) {
        mToastHandler.post(new ToastRunnable(s));
    }

    /**
     * Delivered on the main looper. Each result buffers only its last fix; when the location
     * preference is no longer "Y", updates are removed instead, so turning it off takes effect at
     * the next fix.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if (locationResult == null) {
                return;
            }

            if (locationResult.getLastLocation() != null) {
                double latitude = locationResult.getLastLocation().getLatitude();
                double longitude = locationResult.getLastLocation().getLongitude();
                if (mContext != null) {
                    if (UserPreference.getLocationBasedOn(mContext).equals("Y")) {
                        saveDBLocationInfo(latitude, longitude);
                    } else {
                        stopLocationService();
                    }
                }
            }
        }
    };

    /**
     * Returns the messenger's binder, so every bound client drives the service through
     * ControlHandler messages.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return mMessenger.getBinder();
    }

    @SuppressLint("MissingPermission")
    private void startLocationService() {
        // Asks for a fix about every 30,000 ms at balanced power accuracy; at most one sample is
        // buffered per delivered result.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1_000*30);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Updates are requested only when at least one of fine or coarse location is granted;
        // otherwise it returns silently and no location samples are collected.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Passing the main looper makes locationCallback run on the main thread.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationService() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onCreate() {
        // A Handler built with no looper argument binds to the calling thread's looper, here the
        // service's main thread, so heart-rate runnables, toasts and the send timer all run there.
        mToastHandler = new Handler();
        mHeartRateHandler = new Handler();
        mSendDataTimerHandler = new Handler();

        mContext = this;

        // The DAO is later queried from the worker thread started in getBleDeviceList.
        monitorDataBase = HealthMonitorDataBase.getInstance(AutoTrackingService.this);
        bleDeviceProfileDao = monitorDataBase.getBleDeviceProfileDao();

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on devices without Bluetooth; HeartRateCheckRunnable.run returns
        // early in that case.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Starting the service with an intent only returns the base class's value; tracking begins
     * only through the MSG_FROM_START message.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Guarded by mTransitionsReceiver being null, so repeated start messages do nothing until
     * stopTracking unregisters the receiver and clears the field.
     */
    private void startAutoTrackingService() {
        if (mTransitionsReceiver == null) {
            // Mutable, so that activity recognition can add the transition result to it; an
            // explicit package, which a mutable PendingIntent needs from API 34.
            mPendingIntent = PendingIntent.getBroadcast(
                    this, 0,
                    new Intent(TRANSITIONS_RECEIVER_ACTION).setPackage(getPackageName()),
                    PendingIntent.FLAG_MUTABLE);
            mTransitionsReceiver = new myTransitionReceiver();
            // From API 34 a context-registered receiver needs an export flag; it is registered as
            // not exported because only this app's own PendingIntent broadcasts to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(mTransitionsReceiver, new IntentFilter(TRANSITIONS_RECEIVER_ACTION),RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(mTransitionsReceiver, new IntentFilter(TRANSITIONS_RECEIVER_ACTION));
            }

            // The PendingIntent and receiver exist before transitions are requested, so the first
            // delivered result already has a receiver.
            setUpTransitions();

            onNotification();
        }
    }

    /**
     * Called on every ENTER. Location is collected only when the preference is "Y", heart rate is
     * collected from all saved devices, and the first upload runs one minute later.
     */
    private void startTracking() {
        if (UserPreference.getLocationBasedOn(this).equals("Y")) {
            startLocationService();
        }

        startTrackingHeartRate();

        mSendDataTimerHandler.postDelayed(mSendDataRunnable, 1_000 * 60);

        // After an ENTER the list has just been cleared, so this takes the else branch and adds
        // one segment starting now; the first branch only applies when the last segment is still
        // open.
        if (mSegmentsList.size() > 0 && mSegmentsList.get(mSegmentsList.size() - 1).getEndTime().equals("")) {
            mSegmentsList.get(mSegmentsList.size() - 1).setEndTime(CKhealthAppUtil.getNowTimeUTCFormat());
        } else {
            SegmentsModel it = new SegmentsModel();
            it.setTime(CKhealthAppUtil.getNowTimeUTCFormat());
            mSegmentsList.add(it);
        }
    }

    /**
     * Stops all collection and the timer, then flushes whatever is buffered once, which sends only
     * if a workout id exists.
     */
    private void pauseTracking() {
        stopLocationService();
        stopTrackingHeartRate();
        mSendDataTimerHandler.removeCallbacks(mSendDataRunnable);
        sendWorkoutDataSampleList();
    }

    /**
     * Also run from onDestroy, so every step is guarded or idempotent: offNotification checks
     * mBuilder, and the transition teardown runs only while a receiver is registered.
     */
    private void stopTracking() {
        stopLocationService();
        offNotification();
        stopTrackingHeartRate();
        mSendDataTimerHandler.removeCallbacks(mSendDataRunnable);

        if (workoutID != null && !workoutID.equals(""))
            sendWorkoutDataSampleList();

        // Removes the transition subscription before unregistering, and clearing the field lets a
        // later start message register again.
        if (mTransitionsReceiver != null) {

             Task<Void> task = ActivityRecognition.getClient(this)
                    .removeActivityTransitionUpdates(mPendingIntent);

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });

            unregisterReceiver(mTransitionsReceiver);
            mTransitionsReceiver = null;
        }
    }

    /**
     * Heart-rate collection is rebuilt from the saved device list each time a session starts.
     */
    private void startTrackingHeartRate() {
        getBleDeviceList();
    }

    /**
     * Closes every GATT connection and removes any runnable still waiting on mHeartRateHandler,
     * under the same list lock that getBleDeviceList uses.
     */
    private void stopTrackingHeartRate() {
        synchronized (heartRateCheckRunnableArrayList) {
            if (heartRateCheckRunnableArrayList != null && heartRateCheckRunnableArrayList.size() > 0) {
                for (HeartRateCheckRunnable it : heartRateCheckRunnableArrayList) {
                    it.closeGatt();
                    mHeartRateHandler.removeCallbacks(it);
                }
                heartRateCheckRunnableArrayList.clear();
            }
        }
    }

    /**
     * Runs on a new worker thread: it first closes connections left from a previous session, then
     * creates one HeartRateCheckRunnable per saved device and posts it to the main-thread handler.
     */
    private void getBleDeviceList() {

        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (heartRateCheckRunnableArrayList) {
                        if (heartRateCheckRunnableArrayList != null && heartRateCheckRunnableArrayList.size() > 0) {
                            for (HeartRateCheckRunnable it : heartRateCheckRunnableArrayList) {
                                it.closeGatt();
                            }
                            heartRateCheckRunnableArrayList.clear();
                        }
                    }

                    // The DAO query runs on this worker thread, outside the list lock.
                    List<BleDeviceProfileEntity> list = bleDeviceProfileDao.getAll();
                    if (list != null && list.size() > 0) {
                        synchronized (heartRateCheckRunnableArrayList) {
                            for (BleDeviceProfileEntity it : list) {
                                HeartRateCheckRunnable asyncthread = new HeartRateCheckRunnable(it.getDeviceAddress(), onResultListener);
                                heartRateCheckRunnableArrayList.add(asyncthread);
                                // Posting hands each connection attempt to the main thread; the
                                // runnable is kept in the list so it can be closed and removed
                                // later.
                                mHeartRateHandler.post(asyncthread);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Makes the service a foreground service with an ongoing, silent notification; the channel is
     * created only when it does not exist yet.
     */
    private void onNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(AUTO_TRACKING_NOTIFICATION_CHANNEL_ID) == null) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notiChannel = new NotificationChannel(AUTO_TRACKING_NOTIFICATION_CHANNEL_ID, getString(R.string.setting_step_auto_on_text), importance);
            notiChannel.enableVibration(false);
            notiChannel.enableLights(true);
            notiChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notiChannel);
        }
        mBuilder = new NotificationCompat.Builder(this, AUTO_TRACKING_NOTIFICATION_CHANNEL_ID);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_noti_auto_tracking);
        remoteViews.setTextViewText(R.id.txt_title, getString(R.string.setting_step_auto_on_text));
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Tapping the notification opens SplashActivity, reusing an existing instance at the top
        // of the stack instead of adding another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mBuilder.setCustomContentView(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The same id is cancelled in offNotification.
        startForeground(AUTO_TRACKING_NOTIFICATION_NUM, mBuilder.build());
    }

    /**
     * Acts only after onNotification has built mBuilder, and clears it, so a second call does
     * nothing.
     */
    private void offNotification() {
        if (mBuilder != null) {
            stopForeground(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(AUTO_TRACKING_NOTIFICATION_NUM);
            mBuilder = null;
        }
    }

    /**
     * Tears down tracking the same way a stop message does before the base class finishes.
     */
    @Override
    public void onDestroy() {
        stopTracking();
        super.onDestroy();
    }

    /**
     * Synchronized on the service, the same monitor sendWorkoutDataSampleList uses when it tags
     * and copies the buffer. The reading is stored with the current UTC time.
     */
    private synchronized void saveDBHeartInfo(String address, String deviceName, String mHeartData) {

        try {

            HeartRateModel it = new HeartRateModel();
            // A value that is not an integer throws and is caught below, so that reading is
            // dropped.
            it.setHeartRate(Integer.parseInt(mHeartData));
            it.setTime(CKhealthAppUtil.getNowTimeUTCFormat());
            mCheckHeartRateList.add(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized like saveDBHeartInfo; the fix is stored with the current UTC time.
     */
    private synchronized void saveDBLocationInfo(double latitude, double longitude) {

        try {
            LocationWorkModel it = new LocationWorkModel();
            it.setLat(latitude);
            it.setLng(longitude);
            it.setTime(CKhealthAppUtil.getNowTimeUTCFormat());
            mCheckLocationWorkList.add(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both sample buffers under the service monitor when a new session starts.
     */
    private synchronized void delData() {
        try {
            mCheckLocationWorkList.clear();
            mCheckHeartRateList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ToastRunnable implements Runnable {
        String mText;

        public ToastRunnable(String text) {
            mText = text;
        }

        @Override
        public void run() {
            Toast.makeText(getApplicationContext(), mText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asynchronous: workoutID stays empty until the response arrives, and samples buffered in the
     * meantime are held and sent on a later flush. On a network failure the id stays empty, so
     * nothing from this session is uploaded.
     */
    private void createWorkout(String activity) {
        CkHealthApi.getInstance().createWorkout(activity).enqueue(new Callback<CreateMoveModel>() {

            @Override
            public void onResponse(@NonNull Call<CreateMoveModel> call, @NonNull Response<CreateMoveModel> response) {
                try {
                    // The id is taken only when every level of the response is present; an
                    // exception while reading it resets the id to empty.
                    if (response != null && response.body() != null && response.body().getResult() != null && response.body().getResult().getId() != null) {
                        workoutID = response.body().getResult().getId();
                    }
                } catch (Exception e) {
                    workoutID = "";
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateMoveModel> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Receives each parsed heart rate as a decimal string together with the device's address and
     * name.
     */
    public interface OnResultListener {
        void onHeartRateValue(String mac, String deviceName, String heartRate);
    }

    /**
     * Guarded by synchronizing on the list itself, because the worker thread in getBleDeviceList
     * and the main thread in stopTrackingHeartRate both change it.
     */
    ArrayList<HeartRateCheckRunnable> heartRateCheckRunnableArrayList = new ArrayList<>();

    /**
     * One per saved device: run() opens a GATT connection, enables heart-rate notifications, and
     * passes each reading to the listener.
     */
    private class HeartRateCheckRunnable implements Runnable {

        private String mAddress;
        private BluetoothGatt bleGatt;
        private OnResultListener mListener;

        public HeartRateCheckRunnable(String address, OnResultListener listener) {
            mAddress = address;
            mListener = listener;
        }

        /**
         * Setting the field to null after closing makes repeated calls harmless.
         */
        public void closeGatt() {
            if (bleGatt != null) {
                bleGatt.close();
                bleGatt = null;
            }
        }

        public void readCharacteristic(String address, String deviceName, android.bluetooth.BluetoothGattCharacteristic characteristic) {
            // Bit 0 of the value's first byte (the flags) selects a 16-bit read, otherwise 8-bit.
            // The heart rate follows the flags, at offset 1.
            if (AppConstants.HEART_RATE_MEASUREMENT_CHAR_UUID.equals(characteristic.getUuid())) {
                int flag = characteristic.getValue()[0];
                int format;
                if ((flag & 0x01) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                }
                // Example: flags 0x00 and byte 0x48 at offset 1 give 72. Flags 0x01 with bytes
                // 0x2C and 0x01 give 300, because getIntValue reads UINT16 little-endian.
                final int heartRate = characteristic.getIntValue(format, 1);
                if (mListener != null) {
                    // The number is formatted as a decimal string here and parsed back to an int
                    // by the listener.
                    mListener.onHeartRateValue(address, deviceName, String.format("%d", heartRate));
                }
            }
        }


        /**
         * Returns without connecting when there is no adapter or context, or when no device can be
         * obtained for the address.
         */
        @Override
        public void run() {
            if (mBluetoothAdapter == null || mContext == null) {
                return;
            }
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddress);
            if (device == null) {
                return;
            }

            // With autoConnect set to true, the stack connects whenever the device comes into
            // range instead of failing when it is absent at the time of the call.
            bleGatt = device.connectGatt(mContext, true, new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    // Services are discovered only after a connection; a failed discovery request
                    // or a disconnect closes this GATT object.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        //해당 장치의 gatt service 를 검색한다.
                        if (gatt.discoverServices() == false) {
                            closeGatt();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        closeGatt();
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);

                    // On success, notifications are turned on both locally and on the device by
                    // writing the enable value to the client configuration descriptor; both steps
                    // are needed before onCharacteristicChanged is called.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        final android.bluetooth.BluetoothGattCharacteristic characteristic = gatt.getService(AppConstants.HEART_RATE_SERVICE_UUID)
                                .getCharacteristic(AppConstants.HEART_RATE_MEASUREMENT_CHAR_UUID);

                        bleGatt.setCharacteristicNotification(characteristic, true);
                        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(AppConstants.CLIENT_CHARACTERISTIC_CONFIG_UUID);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bleGatt.writeDescriptor(descriptor);

                        bleGatt.getService(AppConstants.HEART_RATE_SERVICE_UUID);
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    // Each notification is parsed at once, with the device's address and name
                    // passed along.
                    readCharacteristic(gatt.getDevice().getAddress(), gatt.getDevice().getName(), characteristic);
                }
            });

        }
    }

    /**
     * Maps a detected-activity constant to its label; any other value gives "UNKNOWN".
     */
    private String toActivityString(int activity) {
        switch (activity) {
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.ON_FOOT:
                return "ON_FOOT";
            case DetectedActivity.WALKING:
                return "WALKING";
            case DetectedActivity.RUNNING:
                return "RUNNING";
            case DetectedActivity.IN_VEHICLE:
                return "IN_VEHICLE";
            case DetectedActivity.ON_BICYCLE:
                return "ON_BICYCLE";
            case DetectedActivity.TILTING:
                return "TILTING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps a transition constant to "ENTER" or "EXIT"; any other value gives "UNKNOWN".
     */
    private String toTransitionType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return "ENTER";
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return "EXIT";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Running counter appended to the workout id to give each uploaded sample its origin id; reset
     * to zero at each ENTER.
     */
    private int mOriginIdCount = 0;

    /**
     * Registered in startAutoTrackingService and unregistered in stopTracking; it acts only on
     * walking, running and cycling transitions.
     */
    public class myTransitionReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if(!TextUtils.equals(TRANSITIONS_RECEIVER_ACTION, intent.getAction())){

            } else {
                if (ActivityTransitionResult.hasResult(intent)) {
                    ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                    // Events are handled in the order given; for example, a batch with a walking
                    // EXIT followed by a running ENTER first pauses and then starts a new "run"
                    // session.
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        if (event.getActivityType() == DetectedActivity.WALKING) {
                            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                                // An ENTER starts a new session. The list, the sample buffers, the
                                // id counter and the workout id are reset before startTracking so
                                // the new session starts from empty. Samples gathered before
                                // createWorkout answers are held, because workoutID is empty until then.
                                mSegmentsList.clear();
                                delData();
                                mOriginIdCount = 0;
                                workoutID = "";
                                startTracking();
                                createWorkout("walking");
                            } else {
                                // An EXIT of any of the three activities pauses tracking,
                                // whichever activity started the session.
                                pauseTracking();
                            }
                        } else if (event.getActivityType() == DetectedActivity.RUNNING) {
                            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                                mSegmentsList.clear();
                                delData();
                                mOriginIdCount = 0;
                                workoutID = "";
                                startTracking();
                                createWorkout("run");
                            } else {
                                pauseTracking();
                            }
                        } else if (event.getActivityType() == DetectedActivity.ON_BICYCLE) {
                            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                                mSegmentsList.clear();
                                delData();
                                mOriginIdCount = 0;
                                workoutID = "";
                                startTracking();
                                createWorkout("cycling");
                            } else {
                                pauseTracking();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while workoutID is empty, so samples stay buffered until a workout exists.
     */
    private void sendWorkoutDataSampleList() {
        if (workoutID != null && !workoutID.equals("")) {

            ArrayList<LocationWorkModel> list_1 = new ArrayList<>();
            ArrayList<HeartRateModel> list_2 = new ArrayList<>();
            // Tagging and copying happen under the service monitor, so readings saved at the same
            // time wait until the copy is done and are not lost.
            synchronized (this) {
                for (LocationWorkModel it : mCheckLocationWorkList) {
                    // Example: with id "w7", the counter at 0, two fixes and one heart rate, the
                    // fixes get "w7|0" and "w7|1", the heart rate gets "w7|2", and the counter
                    // ends at 3.
                    it.setOriginId(workoutID + "|" + mOriginIdCount);
                    list_1.add(it);
                    mOriginIdCount += 1;
                }
                for (HeartRateModel it : mCheckHeartRateList) {
                    it.setOriginId(workoutID + "|" + mOriginIdCount);
                    list_2.add(it);
                    mOriginIdCount += 1;
                }
            }
            // Locations and heart rates go in one request, and the copies are sent so that the
            // buffers can keep growing during the call.
            CkHealthApi.getInstance().sendWorkData(list_1, list_2).enqueue(new Callback<CreateMoveModel>() {

                @Override
                public void onResponse(@NonNull Call<CreateMoveModel> call, @NonNull Response<CreateMoveModel> response) {
                    // Only a successful response removes the samples that were sent; samples added
                    // after list_1 and list_2 were built stay buffered. Otherwise nothing is
                    // cleared, so the same samples go again next time and get new, higher ids.
                    if (response.isSuccessful()) {
                        synchronized (AutoTrackingService.this) {
                            mCheckLocationWorkList.removeAll(list_1);
                            mCheckHeartRateList.removeAll(list_2);
                        }
                        // Segments are posted only after a successful sample upload.
                        sendWorkoutDataSegments();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CreateMoveModel> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Sends the whole segment list each time, including segments sent before, under the current
     * workout id.
     */
    private void sendWorkoutDataSegments(){

        // Nothing is sent while the list has no segment. A segment is open
        // while its end time is the empty string. It is closed with the current time before
        // sending.
        if (mSegmentsList.isEmpty()) return;
        if (mSegmentsList.get(mSegmentsList.size() - 1).getEndTime().equals("")) {

            mSegmentsList.get(mSegmentsList.size() - 1).setEndTime( CKhealthAppUtil.getNowTimeUTCFormat());
        }
        // The list object itself is passed to the request, not a copy.
        CkHealthApi.getInstance().sendSegments(workoutID, mSegmentsList).enqueue(new Callback<PostMoveModel>() {
            @Override
            public void onResponse(@NonNull Call<PostMoveModel> call, @NonNull Response<PostMoveModel> response) {
                try {
                    // start the next segment where the sent one ended
                    SegmentsModel it = new SegmentsModel();
                    // Runs on any response, successful or not, so the list grows by one segment
                    // each time this is called.
                    it.setTime(mSegmentsList.get(mSegmentsList.size() - 1).getEndTime());
                    mSegmentsList.add(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostMoveModel> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Subscribes to ENTER and EXIT for five activities. The receiver acts only on walking, running
     * and cycling, so vehicle and still events arrive but change nothing.
     */
    private void setUpTransitions(){

        List <ActivityTransition> list = new ArrayList<>();

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        list.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        ActivityTransitionRequest request = new ActivityTransitionRequest(list);

        // mPendingIntent is the PendingIntent through which the app receives callbacks.
        Task<Void> task =
                ActivityRecognition.getClient(this)
                        .requestActivityTransitionUpdates(request, mPendingIntent);

        // Both results of the request are ignored, so a failed subscription leaves the service
        // running without any transition events.
        task.addOnSuccessListener(
                new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }
                });
        task.addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Runs messages sent by bound clients; any other code falls through to the base handler.
     */
    class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FROM_START:
                    startAutoTrackingService();
                    break;
                case MSG_FROM_STOP:
                    stopTracking();
                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    }
    /**
     * Readings of zero or less are dropped, and every other reading is buffered with its source
     * device.
     */
    OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void onHeartRateValue(String mac, String deviceName, String heartRate) {
            if(Integer.parseInt(heartRate) > 0){
                saveDBHeartInfo(mac, deviceName, heartRate);
            }
        }
    };
}
