/*
 * Runs one workout-tracking session on screen, working with TrackingService. The activity and its
 * GPS or timer mode come from the service's static fields when a session is already running, and
 * otherwise from the JSON extra. The screen binds to the service through a Messenger, sends it
 * start, pause, save and stop requests, and shows the timer, heart rate and work values that come
 * back through a ClientHandler listener. After a save it loads the workout summary from
 * CkHealthApi and switches to a review layout. There the user can upload photos against the
 * workout id, write a comment and pick one of five feelings. Finishing chains the comment upload,
 * the feeling upload and the stop request through messages 1 and 2 of mFinishTimerHandler.
 */
package com.ck.health.ui.activity.tracking;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.adobe.marketing.mobile.MobileCore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.databinding.ActivityTrackingBinding;
import com.ck.health.dialog.ErrorMessageDialog;
import com.ck.health.dialog.ImageFullDialog;
import com.ck.health.dialog.WebviewDialog;
import com.ck.health.network.api.CkHealthApi;
import com.ck.health.network.api.model.base.BaseModel;
import com.ck.health.network.api.model.image.ImageModel;
import com.ck.health.network.api.model.postmove.PostMoveModel;
import com.ck.health.ui.adapter.TrackingSelectImageListRecyclerAdapter;
import com.ck.health.ui.service.ClientHandler;
import com.ck.health.ui.service.TrackingService;
import com.ck.health.util.CKhealthAppUtil;
import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends the data-binding base activity, which supplies the inherited binding field and the
 * showLoading, hideLoading and hideKeyBoard helpers used throughout this class.
 */
public class TrackingActivity extends BaseDataBindingActivity<ActivityTrackingBinding> {
    /**
     * Created in onCreate, so it posts to the main thread; getImageData uses it to hand the
     * decoded bitmap from its worker thread to the UI, and sendImageData uses it for the delayed
     * resize-file cleanup.
     */
    private Handler mCommonHandler;
    /**
     * Set by createImageFile with a "file:" prefix before the camera is launched; the camera
     * branch of onActivityResult passes it to setImage, and sendImageData strips the prefix again
     * to get a plain path.
     */
    private String mCurrentPhotoPath;

    /**
     * The JSON string passed here is read by onCreate only when the service state is STOP; while a
     * session is running, onCreate ignores it and restores from TrackingService. NEW_TASK allows a
     * launch from a non-activity context, and CLEAR_TOP brings an existing instance forward
     * instead of stacking a second one.
     */
    public static void startActivity(Context context, String TrackingData) {
        Intent intent = new Intent(context, TrackingActivity.class);
        intent.putExtra("TRACKING_DATA", TrackingData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * onCreate resolves the session data, chooses the GPS or timer layout, wires every button,
     * creates the shared image adapter and starts the service; binding to the service and the
     * actual start request happen later, in onResume and onServiceConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopNavigationBarTranslucent(false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tracking);
        mCommonHandler = new Handler();

        // STOP means no session is in progress, so this launch is a new one and the intent extra
        // is the source; any other state (RUN, PAUSE, SAVE) restores the running session from the
        // service.
        boolean isNextAppStart = TrackingService.getTrackingState().equals("STOP");
        try {
            if (!isNextAppStart) {
                // The service's mTrackingData is the compact {"activity":...,"type":...} string
                // built below, so activity and type can be read from it directly.
                JSONObject json = new JSONObject(TrackingService.mTrackingData);
                // JSONObject.getString throws JSONException when a key is missing, so a missing
                // key ends in the empty catch below and the remaining fields keep their ""
                // defaults.
                if (json.getString("activity") != null)
                    mTrackingActivity = json.getString("activity");

                if (json.getString("type") != null)
                    mTrackingType = json.getString("type");

                mTrackingData = TrackingService.mTrackingData;
                mTrackingName = TrackingService.mTrackingName;
                mTrackingUserName = TrackingService.mTrackingUserName;
                mTrackingUserImageUrl = TrackingService.mTrackingUserImageUrl;
            } else {
                // The extra is expected to hold "activity" (JSON with key, name and a values
                // array) and "user" (JSON with name, image and an optional vsrc).
                String TrackingData = getIntent().getStringExtra("TRACKING_DATA");
                JSONObject json = new JSONObject(TrackingData);
                if (json.getString("activity") != null) {
                    JSONObject activity = new JSONObject(json.getString("activity"));

                    if (activity.getString("key") != null) {
                        mTrackingActivity = activity.getString("key");
                    } else {
                        Toast.makeText(this, getString(R.string.not_start_activity), Toast.LENGTH_SHORT).show();
                        this.finish();
                        return;
                    }

                    if (activity.getString("name") != null)
                        mTrackingName = activity.getString("name");

                    // Any "route" entry makes the session GPS and stops the loop; every other
                    // entry visited sets TIMER. For example, ["time","route"] sets TIMER and then
                    // GPS, and an empty array leaves mTrackingType as "", which later selects the
                    // timer layout.
                    if (activity.getJSONArray("values") != null) {
                        JSONArray values = activity.getJSONArray("values");
                        for (int type = 0; type < values.length(); type++) {
                            if (values.get(type).equals("route")) {
                                mTrackingType = "GPS";
                                break;
                            } else {
                                mTrackingType = "TIMER";
                            }
                        }
                    }

                    // Builds the string that startTracking sends to the service and that the
                    // resume branch above parses. For example, key "walk" with type GPS gives
                    // {"activity":"walk","type":"GPS"}; the values are inserted as-is.
                    mTrackingData = "{" +
                            "\"activity\":" +
                            "\"" + mTrackingActivity + "\"" +
                            "," +
                            "\"type\":" +
                            "\"" + mTrackingType + "\"" +
                            "}";
                    if (json.getString("user") != null) {
                        JSONObject user = new JSONObject(json.getString("user"));
                        if (user.getString("name") != null)
                            mTrackingUserName = user.getString("name");

                        if (user.getString("image") != null)
                            mTrackingUserImageUrl = user.getString("image");

                        // vsrc is optional. Only a non-empty value reveals the content button,
                        // whose click opens mTrackingContentUrl in a WebviewDialog.
                        if (user.has("vsrc")) {
                            String ContentsUrl = user.getString("vsrc");
                            if (ContentsUrl != null && ContentsUrl.length() > 0) {
                                mTrackingContentUrl = ContentsUrl;
                                binding.contentBtnView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Copying into the service's statics lets a later onCreate, while the session
                    // is not STOP, restore the same name, user and data without the intent extra.
                    TrackingService.mTrackingData = mTrackingData;
                    TrackingService.mTrackingName = mTrackingName;
                    TrackingService.mTrackingUserName = mTrackingUserName;
                    TrackingService.mTrackingUserImageUrl = mTrackingUserImageUrl;
                }
            }
        } catch (Exception e) {

        }

        binding.trackingText.setText(mTrackingName);

        try {
            binding.profileNameTxt.setText(mTrackingUserName);

            // Any type other than exactly "GPS", including the "" default, shows the timer layout.
            if (mTrackingType.equals("GPS")) {
                binding.gpsTrackingLayout.setVisibility(View.VISIBLE);
                binding.timerTrackingLayout.setVisibility(View.GONE);
            } else {
                binding.gpsTrackingLayout.setVisibility(View.GONE);
                binding.timerTrackingLayout.setVisibility(View.VISIBLE);
            }

            // The user's image URL is passed as the id of the image request.
            getImageData(mTrackingUserImageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While a session exists, leaving goes through the exit confirmation in exitCheckPopup;
        // otherwise the screen simply closes.
        binding.trackingTitle.setLeftOnClickListener(v -> {
            if (!TrackingService.getTrackingState().equals("STOP"))
                exitCheckPopup();
            else
                finish();
        });

        // With no session, the nickname opens the settings web page and closes this screen; with a
        // session it behaves like the back button.
        binding.trackingTitle.setNickNameOnClickListener(v -> {
            if (!TrackingService.getTrackingState().equals("STOP"))
                exitCheckPopup();
            else {
                CKhealthAppUtil.startSettingWebpage(this);
                this.finish();
            }
        });

        binding.contentOpen.setOnClickListener(v -> {
            WebviewDialog.createDialog(this, mTrackingContentUrl).show();
        });

        // One adapter per activity instance, published in the service's static field so it can be
        // reached from the callbacks; onDestroy clears that field only while it still points at
        // this instance.
        mImageAdapter = new TrackingSelectImageListRecyclerAdapter(this);
        TrackingService.mRecyclerAdapter = mImageAdapter;
        TrackingService.mRecyclerAdapter.setListener(new TrackingSelectImageListRecyclerAdapter.ActionListener() {
            @Override
            public void onClickItem(ImageModel model) {
                // The "ADD" item is a placeholder tile that opens the camera/gallery chooser; real
                // items open their image full screen.
                if (model.url.equals("ADD")) {
                    selectImageDialog();
                } else {
                    ImageFullDialog.createDialog(TrackingActivity.this, model.url).show();
                }
            }

            @Override
            public void onClickDelItem(ImageModel model) {
                delImageData(model);
            }
        });

        // The placeholder is added first, so uploaded images are added after it, and sendImageData
        // reads the last item as the one just added.
        ImageModel model = new ImageModel();
        model.url = "ADD";
        TrackingService.mRecyclerAdapter.add(model);
        // The same adapter is attached to the working layout here and to the save layout below, so
        // both lists show the same images.
        binding.selectImageInventory.setAdapter(TrackingService.mRecyclerAdapter);

        // Starting the service keeps it alive apart from the binding made in onResume and dropped
        // in onDestroy.
        startService(new Intent(getApplicationContext(), TrackingService.class));

        // Tapping the timer toggles between RUN and PAUSE; in STOP or SAVE the tap does nothing.
        // The icon changes right away and does not wait for the service to confirm.
        binding.trackingTimeBody.setOnClickListener(v -> {
            if (TrackingService.getTrackingState().equals("RUN")) {
                pauseTracking();
                binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_play);
            } else if (TrackingService.getTrackingState().equals("PAUSE")) {
                startTracking(mTrackingData);
                binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_pause);
            }
        });

        // saveTracking requests the summary and sends the save request; the play icon is set
        // because the session no longer runs.
        binding.confirmBody.setOnClickListener(v -> {
            saveTracking();
            binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_play);
        });

        // If the screen is recreated while the service is already in SAVE, it goes straight to the
        // summary.
        if (TrackingService.getTrackingState().equals("SAVE"))
            getHistoryData();

        // The order matters: index i matches drawables emo0(i+1)on/off and the feeling names sent
        // in mFinishTimerHandler, with 0 as awesome through 4 as sore.
        mFeelingImageView = Arrays.asList(binding.historySelectFeelingAwesome, binding.historySelectFeelingHappy, binding.historySelectFeelingOk,
                binding.historySelectFeelingLow, binding.historySelectFeelingSore);

        // Closing the summary resumes the session. It returns to the working layout, starts again
        // with the same data, and clears the stored comment and every feeling selection.
        binding.saveCloseBtn.setOnClickListener(v -> {
            binding.trackingWorkingLayout.setVisibility(View.VISIBLE);
            binding.trackingSaveLayout.setVisibility(View.GONE);
            startTracking(mTrackingData);
            binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_pause);
            historyComment = "";
            binding.historyEditText.setText("");
            for (int i = 0; i < mFeelingImageView.size(); i++) {
                mFeelingImageView.get(i).setTag("non");
                // The drawable name is built from the index, for example i = 2 gives "emo03off".
                mFeelingImageView.get(i).setBackgroundResource(getResources().getIdentifier("emo0" + (i + 1) + "off", "drawable", getPackageName()));
            }
        });

        binding.historySelectImageInventory.setAdapter(TrackingService.mRecyclerAdapter);

        // The comment is only kept in historyComment here and is uploaded later by
        // saveCommentsAndFeeling. Blank input shows an error and keeps the previous value.
        binding.historyCommentSaveBtn.setOnClickListener(v -> {
            if (binding.historyEditText.getText().toString().trim().length() < 1) {
                ErrorMessageDialog.showDialog(this, getString(R.string.tracking_data_comment), view -> {
                    ErrorMessageDialog.getErrorMessageDialog().dismiss();
                });
            } else {
                historyComment = binding.historyEditText.getText().toString().trim();
                hideKeyBoard(binding.historyEditText);
            }
        });

        // After confirmation, the workout is deleted on the server, and the session is stopped and
        // the screen closed whatever the result.
        binding.trackingDataDelete.setOnClickListener(v -> {
            ErrorMessageDialog.showDialog(this, getString(R.string.tracking_data_history_delete_popup), view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                deleteWorkData();
            }, view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
            });
        });

        binding.historySaveBody.setOnClickListener(v -> {
            saveCommentsAndFeeling();
        });
    }

    /**
     * The first step of finishing. It uploads the comment only when one was stored, then posts
     * message 1 after a response, after a failure or right away, so the feeling step runs in every
     * case. showLoading is matched by hideLoading in message 2.
     */
    private void saveCommentsAndFeeling() {
        showLoading();

        if (!historyComment.equals("")) {
            CkHealthApi.getInstance()
                    .sendComments(TrackingService.getWorkoutID(), historyComment)
                    .enqueue(new retrofit2.Callback<BaseModel>() {
                        @Override
                        public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                            mFinishTimerHandler.sendEmptyMessageDelayed(1, 1);
                        }

                        @Override
                        public void onFailure(Call<BaseModel> call, Throwable t) {
                            mFinishTimerHandler.sendEmptyMessageDelayed(1, 1);
                        }
                    });
        } else {
            mFinishTimerHandler.sendEmptyMessageDelayed(1, 1);
        }
    }

    // 1: send the selected feeling, 2: stop tracking and close
    protected Handler mFinishTimerHandler = new Handler() {
        // Message 1 sends the selected feeling, if any, and then posts message 2; message 2 hides
        // the loading view, stops the session and finishes, so the screen closes only after the
        // uploads have returned.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Removing pending copies of message 1 keeps a repeated tap from running the
                // feeling upload twice.
                mFinishTimerHandler.removeMessages(1);

                try {
                    boolean checkSend = false;
                    for (ImageView view : mFeelingImageView) {
                        if (view.getTag().equals("sel")) {
                            checkSend = true;
                        }
                    }

                    if (checkSend) {
                        // selectfeeling leaves at most one view tagged "sel", so at most one
                        // sendFeeling call is made and one message 2 follows it.
                        for (int i = 0; i < mFeelingImageView.size(); i++) {
                            if (mFeelingImageView.get(i).getTag().equals("sel")) {
                                String feelingImage = "";
                                // Maps the index to the API value, for example index 2 gives "OK".
                                switch (i) {
                                    case 0:
                                        feelingImage = "awesome";
                                        break;
                                    case 1:
                                        feelingImage = "happy";
                                        break;
                                    case 2:
                                        feelingImage = "OK";
                                        break;
                                    case 3:
                                        feelingImage = "low";
                                        break;
                                    case 4:
                                        feelingImage = "sore";
                                        break;
                                }

                                CkHealthApi.getInstance()
                                        .sendFeeling(TrackingService.getWorkoutID(), feelingImage)
                                        .enqueue(new retrofit2.Callback<BaseModel>() {
                                            @Override
                                            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                                TrackingActivity.this.mFinishTimerHandler.sendEmptyMessageDelayed(2, 1);
                                            }

                                            @Override
                                            public void onFailure(Call<BaseModel> call, Throwable t) {
                                                TrackingActivity.this.mFinishTimerHandler.sendEmptyMessageDelayed(2, 1);
                                            }
                                        });
                            }
                        }
                    } else {
                        TrackingActivity.this.mFinishTimerHandler.sendEmptyMessageDelayed(2, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                // removeMessages guards against a second message 2 calling stopTracking and finish
                // again.
                mFinishTimerHandler.removeMessages(2);
                hideLoading();
                stopTracking();
                finish();
            }
        }
    };

    /**
     * "" means no comment; it is set by the comment save button and cleared when the summary is
     * closed.
     */
    private String historyComment = "";
    /**
     * Scratch fields that setTimerText overwrites on every tick.
     */
    int mHours, mMinutes, mSeconds;

    /**
     * Deletes the workout by the service's current id, then stops the session and closes the
     * screen on both success and failure.
     */
    private void deleteWorkData() {
        CkHealthApi.getInstance()
                .deleteWorkData(TrackingService.getWorkoutID())
                .enqueue(new retrofit2.Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        TrackingActivity.this.stopTracking();
                        TrackingActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        TrackingActivity.this.stopTracking();
                        TrackingActivity.this.finish();
                    }
                });
    }

    private List<ImageView> mFeelingImageView;

    /**
     * Takes the clicked view and matches it by id. The clicked face is tagged "sel" with its "on"
     * drawable and all others are reset to "non"; tapping an already selected face keeps it
     * selected. Exceptions, such as a call before mFeelingImageView is set, are swallowed.
     */
    public void selectfeeling(View view) {
        try {
            for (int i = 0; i < mFeelingImageView.size(); i++) {
                if (mFeelingImageView.get(i).getId() == view.getId()) {
                    if (!mFeelingImageView.get(i).getTag().equals("sel")) {
                        mFeelingImageView.get(i).setTag("sel");
                        mFeelingImageView.get(i).setBackgroundResource(getResources().getIdentifier("emo0" + (i + 1) + "on", "drawable", getPackageName()));
                    }
                } else {
                    mFeelingImageView.get(i).setTag("non");
                    mFeelingImageView.get(i).setBackgroundResource(getResources().getIdentifier("emo0" + (i + 1) + "off", "drawable", getPackageName()));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The choice is detected by comparing the item's label with the camera string. A missing
     * permission triggers a request with code 90014 or 90015, and onRequestPermissionsResult then
     * opens the matching picker.
     */
    private void selectImageDialog() {
        final CharSequence[] oItems = new CharSequence[] {
                getString(R.string.camera), getString(R.string.gallery)
        };

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_image))
                .setItems(oItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (oItems[which].equals(getString(R.string.camera))) {
                            try {
                                // Only CAMERA is checked, but CAMERA and WRITE_EXTERNAL_STORAGE
                                // are requested together, with CAMERA first in the array.
                                if (ActivityCompat.checkSelfPermission(TrackingActivity.this,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(TrackingActivity.this, new String[] {
                                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, 90014);
                                } else {
                                    openCameraIntent();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            try {
                                if (ActivityCompat.checkSelfPermission(TrackingActivity.this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(TrackingActivity.this,
                                            new String[] {
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, 90015);
                                } else {
                                    gallaryintent();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                })
                .show();
    }

    // 90014: camera, 90015: gallery
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, which is CAMERA for 90014 and
        // READ_EXTERNAL_STORAGE for 90015, following the order of the request arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 90014:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                }
                break;
            case 90015:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gallaryintent();
                }
                break;
        }
    }

    private void openCameraIntent() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // createImageFile returns null when the file cannot be made, and then no camera is
        // launched.
        File photoFile = createImageFile();
        if (photoFile != null) {
            cameraImageUri = Uri.fromFile(photoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // The camera result comes back under the same 90014 code, and onActivityResult reads
            // mCurrentPhotoPath because the capture result carries no image Uri.
            startActivityForResult(pictureIntent, 90014);
        }
    }

    /**
     * The Uri handed to the camera as EXTRA_OUTPUT.
     */
    private Uri cameraImageUri = null;

    private void gallaryintent() {
        Intent intent;
        // Picks from shared external images; the result is a content Uri that onActivityResult
        // turns into a file path.
        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(intent, 90015);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 90015:
                if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    // Resolves the content Uri to a file path through the DATA column. No row, no
                    // such column, or a null cursor leaves picturePath null, and then nothing is
                    // added.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    String picturePath = null;
                    Cursor c = getContentResolver().
                            query(selectedImage, filePath, null, null, null);

                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                if (columnIndex >= 0)
                                    picturePath = c.getString(columnIndex);
                            }
                        } finally {
                            // Closing in finally releases the cursor even if reading it throws.
                            c.close();
                        }
                    }

                    if (picturePath != null)
                        setImage(picturePath);
                }
                break;
            case 90014:
                // The photo was written to the file chosen before launch, so its path is the only
                // thing needed here.
                if ((resultCode == RESULT_OK) && (mCurrentPhotoPath != null)) {
                    setImage(mCurrentPhotoPath);
                }
                break;
        }
    }

    public File createImageFile() {
        File result = null;
        try {
            // The prefix is "IMG_" plus the time in yyyyMMdd_HHmmss format and "_"; createTempFile
            // adds a unique part and ".jpg".
            String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            // The app's own pictures folder needs no storage permission
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = null;
            try {
                // If creation fails, image stays null, getAbsolutePath throws, the outer catch
                // swallows it and null is returned.
                image = File.createTempFile(imageFileName, ".jpg", storageDir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The "file:" prefix marks the path as a file URL; sendImageData removes it before
            // uploading.
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
            result = image;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Adds the image to the shared adapter first and then uploads it. Nothing happens when the
     * adapter field is null, for example after onDestroy cleared it.
     */
    private void setImage(String imageName) {
        if (TrackingService.mRecyclerAdapter != null) {
            ImageModel model = new ImageModel();
            model.url = imageName;
            TrackingService.mRecyclerAdapter.add(model);

            sendImageData(imageName);
        }
    }

    private void sendImageData(String fileName) {
        try {
            // Derives the upload name and path. For example, "file:/pics/Resize_my%20pic.jpg"
            // gives the name "my pic.jpg" and the path "/pics/Resize_my pic.jpg".
            fileName = fileName.replaceAll("%20", " ");
            String file = fileName.substring(fileName.lastIndexOf("/"), fileName.length());
            file = file.replace("/", "").replace("Resize_", "");

            String filePath = fileName.replace("file:", "");
            // The last item is captured before the asynchronous call, so the returned id goes to
            // this upload's item even if more images are added before the response.
            final ImageModel addedItem = (ImageModel) TrackingService.mRecyclerAdapter.getItem(TrackingService.mRecyclerAdapter.getItemCount() - 1);

            CkHealthApi.getInstance()
                    .sendImageFile(filePath, file, TrackingService.getWorkoutID())
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // The body is expected to be {"result":{..."id"...}}; getString on
                                // a nested object returns its JSON text, which is parsed again
                                // here. The id is what delImageData later sends.
                                String responseString = response.body().string();
                                JSONObject json = new JSONObject(responseString);
                                JSONObject result = new JSONObject(json.getString("result"));
                                // The returned id is stored on the item that setImage() added for
                                // this upload.
                                addedItem.mediaid = result.getString("id");

                                // Resized temporary files are removed 50 ms after a successful
                                // upload.
                                mCommonHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CKhealthAppUtil.delResizeFile();
                                    }
                                }, 50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Only a transport failure removes the item; an HTTP error still
                            // reaches onResponse, where a failed parse leaves the item without a
                            // media id.
                            if (TrackingService.mRecyclerAdapter != null)
                                TrackingService.mRecyclerAdapter.remove(addedItem);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the item whose deletion is pending and is cleared once the server confirms it.
     */
    ImageModel delItem;

    /**
     * The item leaves the list only after the server answers; on failure it stays and nothing is
     * reported.
     */
    private void delImageData(ImageModel model) {
        try {
            delItem = model;
            CkHealthApi.getInstance()
                    .delImageData(model.getMediaid())
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                TrackingService.mRecyclerAdapter.remove(model);
                                delItem = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image bytes and decodes them on a new thread, because reading the response
     * stream blocks. The Glide calls are posted back to the main thread, and a missing stream or
     * an undecodable image shows the default profile drawable. The body is closed at the end of
     * the worker thread.
     */
    private void getImageData(String id) {
        try {
            CkHealthApi.getInstance()
                    .getImageData(id)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response != null && response.body() != null) {
                                    new Thread() {
                                        public void run() {
                                            InputStream is = response.body().byteStream();
                                            if (is != null) {
                                                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                                                if (bitmap != null) {
                                                    mCommonHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Glide.with(binding.profileImage)
                                                                    .load(bitmap)
                                                                    .apply(new RequestOptions().circleCrop())
                                                                    .into(binding.profileImage);
                                                        }
                                                    });
                                                } else {
                                                    mCommonHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Glide.with(binding.profileImage)
                                                                    .load(R.drawable.profile)
                                                                    .into(binding.profileImage);
                                                        }
                                                    });
                                                }
                                            } else {
                                                mCommonHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Glide.with(binding.profileImage)
                                                                .load(R.drawable.profile)
                                                                .into(binding.profileImage);
                                                    }
                                                });
                                            }
                                            response.body().close();
                                        }
                                    }.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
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

        // mService is null until the first connection and after a disconnect, so binding is
        // retried on each resume while there is no connection.
        if (mService == null)
            doBindService();

        // Reports app lifecycle start to the Adobe Mobile SDK; it is paired with lifecyclePause in
        // onPause.
        MobileCore.setApplication(getApplication());
        MobileCore.lifecycleStart(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileCore.lifecyclePause();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the title's left button: with a session, it goes through the exit
        // confirmation.
        if (!TrackingService.getTrackingState().equals("STOP"))
            exitCheckPopup();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared adapter field is cleared only when it still refers to this instance, so the
        // adapter of a newer TrackingActivity is left in place.
        doUnbindService();
        if (TrackingService.mRecyclerAdapter == mImageAdapter)
            TrackingService.mRecyclerAdapter = null;
    }

    /**
     * In SAVE state the dialog is not shown, so back and title presses do nothing on the summary
     * screen; it can only be left through its save, delete or close buttons.
     */
    private void exitCheckPopup() {
        if (!TrackingService.getTrackingState().equals("SAVE")) {
            ErrorMessageDialog.showDialog(this, getString(R.string.tracking_data_exit), view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
                stopTracking();
                finish();
            }, view -> {
                ErrorMessageDialog.getErrorMessageDialog().dismiss();
            });
        }
    }

    private TrackingSelectImageListRecyclerAdapter mImageAdapter = null;
    /**
     * Every send helper checks this for null, so a request made before the service connects is
     * dropped without notice.
     */
    private Messenger mService = null;
    private Messenger mClientMessenger = null;
    /**
     * Set as soon as bindService is called, so that onDestroy unbinds only after a bind attempt.
     */
    private boolean mIsBound;

    /**
     * The "" defaults let the equals calls on these fields run even when parsing in onCreate fails
     * early.
     */
    private String mTrackingActivity = "";
    private String mTrackingType = "";
    private String mTrackingData = "";
    private String mTrackingName = "";
    private String mTrackingUserName = "";
    private String mTrackingUserImageUrl = "";
    /**
     * Stays null unless the user data has a non-empty vsrc, and the content button is hidden in
     * that case.
     */
    private String mTrackingContentUrl = null;

    private ClientHandler mClientHandler = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder so requests can be sent to the service as Message objects.
            mService = new Messenger(service);

            // Replies from the service are dispatched by ClientHandler to mClientListener, which
            // updates the views.
            mClientHandler = new ClientHandler();
            mClientHandler.setOnClientListener(mClientListener);
            mClientMessenger = new Messenger(mClientHandler);

            // register this client with the tracking service
            try {
                if (mService != null) {
                    Message msg = Message.obtain(null, 90002);
                    msg.replyTo = mClientMessenger;
                    mService.send(msg);
                }
            } catch (Exception e) {

            }

            try {
                if (mService != null) {
                    // replyTo lets the service answer through mClientMessenger.
                    Message msg = Message.obtain(null, 90001);
                    msg.replyTo = mClientMessenger;
                    mService.send(msg);
                }
            } catch (Exception e) {

            }

            // A new session starts here, after the connection exists. STOP starts it with
            // mTrackingData, PAUSE only shows the play icon, and RUN and SAVE leave the icon as it
            // is.
            if (TrackingService.getTrackingState().equals("STOP")) {
                startTracking(mTrackingData);
                binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_pause);
            } else if (TrackingService.getTrackingState().equals("PAUSE")) {
                binding.trackingTimeStateBtn.setBackgroundResource(R.drawable.element_icon_2_fill_play);
            }

            // For a running, paused or saved session, the current work data is requested so the
            // views fill without waiting for the next update.
            if (!TrackingService.getTrackingState().equals("STOP"))
                getTrackingData();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; the result arrives in
     * mConnection.onServiceConnected.
     */
    void doBindService() {
        bindService(new Intent(this, TrackingService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * unbindService may be called only after a bind, which mIsBound tracks.
     */
    void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    // service requests: 90003 start, 90004 pause, 90005 stop, 90006 save, 90007 current data
    private void startTracking(String trackingData) {
        try {
            if (mService != null) {
                // obj carries the compact activity/type JSON that the service starts from.
                Message msg = Message.obtain(null, 90003, trackingData);
                mService.send(msg);
            }
        } catch (Exception e) {

        }
    }

    private void pauseTracking() {
        try {
            if (mService != null) {
                Message msg = Message.obtain(null, 90004, null);
                mService.send(msg);
            }
        } catch (Exception e) {

        }
    }

    private void saveTracking() {
        try {
            // The summary request is queued with the current workout id before the save request is
            // sent.
            getHistoryData();
            if (mService != null) {
                Message msg = Message.obtain(null, 90006, null);
                mService.send(msg);
            }
        } catch (Exception e) {

        }
    }

    private void stopTracking() {
        try {
            if (mService != null) {
                Message msg = Message.obtain(null, 90005, null);
                mService.send(msg);
            }
        } catch (Exception e) {

        }
    }

    private void getTrackingData() {
        try {
            if (mService != null) {
                Message msg = Message.obtain(null, 90007, null);
                mService.send(msg);
            }
        } catch (Exception e) {

        }
    }

    private void getHistoryData() {
        showLoading();

        CkHealthApi.getInstance()
                .getWorkData(TrackingService.getWorkoutID())
                .enqueue(new retrofit2.Callback<PostMoveModel>() {
                    @Override
                    public void onResponse(Call<PostMoveModel> call, Response<PostMoveModel> response) {
                        hideLoading();

                        try {
                            Gson gson = new Gson();
                            // The result model is written back to JSON with Gson so setHistoryData
                            // can read it field by field with org.json.
                            setHistoryData(gson.toJson(response.body().getResult()));

                            // The summary layout replaces the working layout only after the data
                            // arrives; a failure leaves the working layout in place.
                            binding.trackingWorkingLayout.setVisibility(View.GONE);
                            binding.trackingSaveLayout.setVisibility(View.VISIBLE);

                            // The start time is read from the service's static field.
                            binding.profileTimeTxt.setText(TrackingService.mTrackingStartTime);
                            binding.profileNameTxt.setText(mTrackingUserName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PostMoveModel> call, Throwable t) {
                        hideLoading();
                    }
                });
    }

    // speed arrives in m/s (x3.6 -> km/h), energy in joules (/4184 -> kcal)
    private void setHistoryData(String result) {
        try {
            JSONObject json = new JSONObject(result);

            // Duration must be an integer string; a non-numeric value throws and leaves every
            // summary field unset.
            binding.trackingNameTxt.setText(String.format(getString(R.string.tracking_data_history_activity),
                    mTrackingName, CKhealthAppUtil.getHourMin(Integer.parseInt(json.getString("duration")))));

            if (mTrackingType.equals("GPS")) {
                binding.historyDistanceText.setText(json.getString("distance") + " m");
                binding.historyAscentText.setText(json.getString("ascent") + " m");
                binding.historyDescentText.setText(json.getString("descent") + " m");
                // For example, speed 1.5 gives "5.40 km/h", and energy 420000 gives 100 kcal
                // because the int cast drops the 0.38.
                binding.historyAverageVelocityText.setText(String.format("%.2f", (Double.parseDouble(json.getString("speed")) * 3.6)) + " km/h");
                binding.historyHeartRateText.setVisibility(View.VISIBLE);
                binding.historyHeartRateText.setText(json.getString("heartRate") + " bpm");
                binding.historyCalorieText.setVisibility(View.VISIBLE);
                binding.historyCalorieText.setText((int)(Double.parseDouble(json.getString("energy")) / 4184) + " kcal");
            } else {
                binding.historyHeartRateText.setText(json.getString("heartRate") + " bpm");
                binding.historyCalorieText.setText((int)(Double.parseDouble(json.getString("energy")) / 4184) + " kcal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the service's replies from ClientHandler and writes them into the working layout.
     */
    ClientHandler.LocationClientListener mClientListener = new ClientHandler.LocationClientListener() {
        @Override
        public void onLocationData(LocationResult result) {
            if (result != null) {
                if (result.getLastLocation() != null) {
                    double latitude = result.getLastLocation().getLatitude();
                    double longitude = result.getLastLocation().getLongitude();
                }
            }

        }

        @Override
        public void onTrackingTimer(long timer) {
            setTimerText(timer);
        }

        @Override
        public void onHeartRateValue(String value) {
            setHeartRateText(value);
        }

        // Uses the same conversions as the summary; GPS fills distance, ascent, descent, speed and
        // calories, while the timer mode fills calories only. A missing key or a non-numeric value
        // skips the rest of the update.
        @Override
        public void onWorkDataValue(String data) {
            try {
                JSONObject result = new JSONObject(data);

                if (mTrackingType.equals("GPS")) {
                    binding.walkingDistance.setText(result.getString("distance"));
                    binding.ascentDistance.setText(result.getString("ascent"));
                    binding.descentDistance.setText(result.getString("descent"));
                    binding.averageVelocity.setText(String.format("%.2f", (Double.parseDouble(result.getString("speed")) * 3.6)));

                    double calorieValue = Double.parseDouble(result.getString("energy"));
                    binding.calorie.setText((int)(calorieValue / 4184) + "");
                } else {
                    double calorieValue = Double.parseDouble(result.getString("energy"));
                    binding.variableCalorie.setText((int)(calorieValue / 4184) + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Splits milliseconds into h:m:s. For example, 3725000 ms is 3725 s, which gives 1 h, 2 min
     * and 5 s and shows "01:02:05"; more than 99 hours prints more than two hour digits.
     */
    private void setTimerText(long timer) {
        try {
            if (binding != null) {

                mSeconds = (int)(timer / 1000);
                mHours = mSeconds / 3600;
                mMinutes = (mSeconds % 3600) / 60;
                mSeconds = mSeconds % 60;

                binding.trackingTimeText.setText(String.format("%02d", mHours) + ":" + String.format("%02d", mMinutes) +
                        ":" + String.format("%02d", mSeconds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the value to both the GPS and the timer view, since only one of the two layouts is
     * visible.
     */
    private void setHeartRateText(String value) {
        try {
            if (binding != null) {
                binding.heartRate.setText(value);
                binding.variableHeartRate.setText(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
