/*
 * Runs one camera measurement of vital signs and reports the result to the web page. onCreate
 * reads the measure type and user data from the intent, gets the ActiveCamera and, once the
 * TextureView surface exists, calls startPreviewOnSurface. The play button clears old data, starts
 * the extractor and hands off to launchFlowCollectors. The collectFlow methods gate the extractors
 * on face detection, show the countdown, feed frames, and on completion stop the extractor, fill
 * the result views and post the values as JSON. The camera is closed in onDestroy.
 */
package com.ck.health.ktx.ui.activity

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.util.Size
import android.view.TextureView
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.ck.health.R
import com.ck.health.base.BaseDataBindingActivity
import com.ck.health.databinding.ActivityPrisavioMainBinding
import com.ck.health.databinding.MeasurementItemBinding
import com.ck.health.ktx.ui.camera.PreviewFill
import com.ck.health.ktx.ui.camera.applyPreviewTransform
import com.ck.health.util.CKhealthAppUtil
import com.prisavio.dm_camera.camera.ActiveCamera
import com.prisavio.dm_camera.data.CameraOption
import com.prisavio.dm_data.data.user.Age
import com.prisavio.dm_data.data.user.Gender
import com.prisavio.dm_data.data.user.Height
import com.prisavio.dm_data.data.user.UserInfo
import com.prisavio.dm_data.data.user.Weight
import com.prisavio.dm_data.utils.DmException
import com.prisavio.dm_data.utils.MeasureType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Camera measurement (com.prisavio): preview, face guide, countdown, measuring, then the values,
 * which go back to the web page (CKhealthAppUtil.sendMeasurementDataWebpage). Extras MEASURE_TYPE
 * ("FACE" or "FINGER") and USER_INFO (gender, age, weight, height).
 */
class PrisavioMainActivity : BaseDataBindingActivity<ActivityPrisavioMainBinding>() {

    var activeCamera: ActiveCamera? = null
    var curMeasureType: MeasureType = MeasureType.MEASURE_TYPE_FACE
    var rotation: Int = 0
    var rotationOverride: Int? = null
    var previewFill: PreviewFill = PreviewFill.FILL
    private var cameraOption: CameraOption? = null
    /**
     * These defaults are used when the USER_INFO extra is absent, and they match parseUserInfo's
     * fallbacks.
     */
    private var userInfo = UserInfo(Gender.MALE, Age(30), Weight(70), Height(170))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prisavio_main)
        binding.binahTitle.setLeftOnClickListener { finish() }
        // Any value other than FINGER, or a missing extra, keeps the face measurement.
        if (intent.getStringExtra(MEASURE_TYPE) == "FINGER") curMeasureType = MeasureType.MEASURE_TYPE_FINGER
        intent.getStringExtra(USER_INFO)?.let { userInfo = parseUserInfo(it) }
        // Play stays hidden until the camera is obtained, so a failure below leaves only the
        // warning and the stop button.
        binding.playButtonBody.visibility = View.GONE
        binding.stopButtonBody.setOnClickListener { finish() }
        // On DmException the warning is shown and onCreate returns early, so no play or surface
        // listener is set and activeCamera stays null.
        activeCamera = try {
            ActiveCamera.getInstance(
                CameraOption(
                    getSystemService(Context.SENSOR_SERVICE) as SensorManager,
                    getSystemService(Context.CAMERA_SERVICE) as CameraManager,
                    curMeasureType,
                ).also { cameraOption = it }
            )
        } catch (e: DmException) {
            showWarning(e.errorType.message)
            return
        }
        binding.playButtonBody.visibility = View.VISIBLE
        binding.playButtonBody.setOnClickListener { startMeasure() }
        binding.cameraView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The preview starts in a coroutine tied to the activity's lifecycle, and a
                // DmException there shows the warning.
                lifecycleScope.launch {
                    try {
                        startPreviewOnSurface(binding.cameraView)
                    } catch (e: DmException) {
                        showWarning(e.errorType.message)
                    }
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = applyPreviewTransform()
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * Gender is FEMALE for F or FEMALE in any letter case and MALE otherwise; missing numbers fall
     * back to defaults. Example: {"gender":"female","age":45} gives FEMALE, age 45, weight 70,
     * height 170.
     */
    private fun parseUserInfo(json: String): UserInfo = JSONObject(json).run {
        UserInfo(
            if (optString("gender").equals("F", true) || optString("gender").equals("FEMALE", true)) Gender.FEMALE else Gender.MALE,
            Age(optInt("age", 30)), Weight(optInt("weight", 70)), Height(optInt("height", 170)),
        )
    }

    private fun showWarning(message: String?) {
        binding.warningLayout.visibility = View.VISIBLE
        binding.warningMessage.text = message
    }

    private fun startMeasure() {
        val camera = activeCamera ?: return
        binding.playButtonBody.visibility = View.GONE
        binding.progressbarBinah.visibility = View.VISIBLE
        // Old samples are cleared before the extractor starts, so a repeated run does not mix in
        // the previous one.
        camera.clearBioSignalExtractorData()
        camera.startExtractor(rotation = rotation, measureType = curMeasureType)
        lifecycleScope.launchFlowCollectors(this)
    }

    /** Scales the preview to the camera's buffer with the current fill, rotation and mirroring. */
    fun applyPreviewTransform() {
        val size = cameraOption?.viewSize ?: Size(binding.cameraView.width, binding.cameraView.height)
        // rotationOverride null means rotation 0; the last argument is true for face measurement
        // and false for finger.
        binding.cameraView.applyPreviewTransform(size, rotationOverride ?: 0, curMeasureType != MeasureType.MEASURE_TYPE_FINGER)
    }

    /** The face guide circle takes the smaller side of the preview. */
    fun changeFaceCircleViewSize() {
        // Example: a 1080x1920 preview gives a 1080x1080 circle.
        val side = minOf(binding.cameraView.width, binding.cameraView.height)
        // Before layout the width or height is 0, so the circle is left unchanged.
        if (side <= 0) return
        binding.faceCircle.layoutParams = binding.faceCircle.layoutParams.apply { width = side; height = side }
    }

    /** Face found in the frame: the pulse and respiration extractors take only frames with a face. */
    suspend fun collectFlowOne() {
        val camera = activeCamera ?: return
        // Finger measurement has no face, so this collector returns at once.
        if (curMeasureType != MeasureType.MEASURE_TYPE_FACE) return
        camera.getFaceCoordinateExtractorFaceCoordinate().collect { face ->
            val check = face?.check == true
            camera.setSubFaceCoordinate(check, face?.faceStruct)
            camera.setPulseSignalExtractorCheck(check)
            camera.setRespSignalExtractorCheck(check)
            binding.measurementsState.text = if (check) "measuring" else "face not found"
        }
    }

    /** Seconds left. */
    suspend fun collectFlowTwo() {
        activeCamera?.getBioSignalExtractorCount()?.collect { binding.playTimerTxt.text = it.toInt().toString() }
    }

    /** Measurement complete: the values are shown and sent to the web page. */
    suspend fun collectFlowThree() {
        val camera = activeCamera ?: return
        camera.getBioSignalExtractorComplete().collect { complete ->
            if (!complete) return@collect
            camera.stopExtractor(curMeasureType)
            val data = camera.getBioSignalExtractorData(curMeasureType, userInfo)
            binding.progressbarBinah.visibility = View.GONE
            val m = binding.measurementsLayout
            show(m.heartRate, "HR", data.hrData.value.toInt())
            show(m.saturation, "SpO2", data.spo2Data.value.toInt())
            // respData.value is passed to show as it is, while the other values are truncated with
            // toInt.
            show(m.respiration, "RESP", data.respData.value)
            show(m.stressLevel, "STRESS", data.msiData.value.toInt())
            show(m.sdnn, "PSI", data.psiData.value.toInt())
            // Blood pressure is shown as sys/dia, for example 120/80, and gets no progress bar.
            m.bloodp.measureValue.text = "${data.bpData.sys}/${data.bpData.dia}"
            m.bloodp.measureExplication.text = "BP"
            // The JSON keeps the raw values rather than the truncated ones on screen, and it adds
            // af, which is not displayed.
            val json = JSONObject()
                .put("hr", data.hrData.value).put("spo2", data.spo2Data.value).put("resp", data.respData.value)
                .put("sys", data.bpData.sys).put("dia", data.bpData.dia)
                .put("stress", data.msiData.value).put("psi", data.psiData.value).put("af", data.afData.value)
            CKhealthAppUtil.sendMeasurementDataWebpage(this, json.toString())
        }
    }

    /** Feeds the measured frames into the extractor until the measurement ends. */
    suspend fun collectFlowFour() {
        val camera = activeCamera ?: return
        if (curMeasureType == MeasureType.MEASURE_TYPE_FACE) camera.stackFaceMeasureData() else camera.stackFingerMeasureData()
    }

    private fun show(item: MeasurementItemBinding, name: String, value: Int) {
        item.measureValue.text = value.toString()
        item.measureExplication.text = name
        // ProgressBar clamps progress to its range, so a value above its max shows a full bar.
        item.measureProgressbar.progress = value
    }

    override fun onDestroy() {
        // Closes the camera before the activity is torn down; activeCamera is null when the camera
        // was never obtained.
        activeCamera?.closeCamera()
        super.onDestroy()
    }

    companion object {
        const val MEASURE_TYPE = "MEASURE_TYPE"
        const val USER_INFO = "USER_INFO"
    }
}
