/*
 * Opens one Camera2 device, streams its frames to a caller-supplied preview surface and to a YUV
 * ImageReader, and hands each frame to the shared BufferCam queues. selectCamera suspends in two
 * steps: first openCamera, then createCaptureSession. It then starts a repeating request whose
 * keys come from one of four mode setters. Device, session, builder and reader are stored only
 * after that request starts. Until then, cameraUpdate, flashActive and getExposureOverFlowCheck do
 * nothing. The capture callback records the sensor's ISO, exposure time, color gains and flash
 * state from each result, and the fixed-exposure mode feeds the last ISO and exposure back in.
 * closeCamera releases the camera objects and quits both handler threads, which nothing here
 * restarts.
 */
package com.prisavio.dm_camera.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.ColorSpaceTransform
import android.hardware.camera2.params.RggbChannelVector
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import com.prisavio.dm_camera.utils.getPreviewOutputSizeCamera2
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.ImageModeType
import com.prisavio.dm_data.utils.MeasureType
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * When camLoc is given it is used as the camera id as is, and camModeSelect is skipped both for
 * reading characteristics and for opening the device.
 */
class ActiveCamera2(
    private val cameraManager: CameraManager,
    private val measureType: MeasureType,
    private val camLoc: String? = null
) {
    /**
     * Device, session and capture-result callbacks run on this looper. Frame copying runs on its
     * own looper below, apart from those callbacks.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    private val imageReaderThread = HandlerThread("imageReaderThread").apply { start() }
    private val imageReaderHandler = Handler(imageReaderThread.looper)

    /**
     * Written by captureCallback on each completed capture.
     */
    private var flashState = false
    /**
     * Number of consecutive saturated frames counted by getExposureOverFlowCheck. It goes back to
     * 0 on the first frame that is not saturated.
     */
    private var overFlowCount = 0
    /**
     * AE compensation in device steps. initializeCamera sets it from getCompensation,
     * getExposureOverFlowCheck can drop it to 0, and setRawImg and setRawImgPramFix write it into
     * the request.
     */
    private var compensation = 0
    private var cameraDevice: CameraDevice? = null
    private var imageReader: ImageReader? = null
    private var cameraCaptureSession: CameraCaptureSession? = null
    private var captureRequestBuilder: CaptureRequest.Builder? = null

    /**
     * Last exposure time (nanoseconds) and ISO reported by the camera. Both stay 0 until the first
     * capture result arrives, and setRawImgPramFix applies them as manual values.
     */
    private var shutterSpeed:Long = 0
    private var isoVal = 0
    private var rggbChannelVector: RggbChannelVector? = null

    // Exposure compensation steps for about +1.2 EV, only used for finger measurements
    private val getCompensation: (CameraCharacteristics) -> Int = { characteristics ->
        var tempCom = 0
        if (measureType == MeasureType.MEASURE_TYPE_FINGER || measureType == MeasureType.MEASURE_FINGER_CHEST) {
            // Worked case: a step of 1/3 EV gives 1.2 / 0.333 = 3.6, truncated to 3 steps. A step
            // of 1/2 EV gives 2.4, truncated to 2. If the key is absent the result stays 0.
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)?.let { compensationStep ->
                tempCom = (1.2f / (compensationStep.numerator / compensationStep.denominator.toFloat())).toInt()
            }
        }
        tempCom
    }

    /**
     * Face types look for a front lens and finger types for a back lens. The first id whose
     * LENS_FACING matches wins. If none match, the first listed id is used, and an empty id list
     * makes that [0] lookup throw.
     */
    private val camModeSelect: (MeasureType) -> String = { measurementType ->
        when (measurementType) {
            MeasureType.MEASURE_TYPE_FACE, MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE -> CameraCharacteristics.LENS_FACING_FRONT
            MeasureType.MEASURE_TYPE_FINGER,MeasureType.MEASURE_FINGER_CHEST -> CameraCharacteristics.LENS_FACING_BACK
        }.let { lensFacingSelected ->
            var cameraId = cameraManager.cameraIdList[0]

            for (id in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(id)
                val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)

                if (lensFacing != null && lensFacing == lensFacingSelected) {
                    cameraId = id
                    break
                }
            }
            cameraId
        }
    }

    /**
     * First access also fills the capability lists declared below. Every mode setter reads those
     * lists, so characteristics must be touched before any setter runs. initializeCamera does this
     * through getCompensation, and previewSize also triggers it. The lists are declared after this
     * property, but the lazy block only runs after construction, so their null initializers do not
     * overwrite what it stores.
     */
    private val characteristics: CameraCharacteristics by lazy {
        val characteristicsTemp = cameraManager.getCameraCharacteristics(camLoc ?: camModeSelect(measureType))
        arrayRect = characteristicsTemp.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        toneMapList = characteristicsTemp.get(CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES)
        optStbleList = characteristicsTemp.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
        vidStableList = characteristicsTemp.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
        noiseReductionList = characteristicsTemp.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)
        colorCorrAberrList = characteristicsTemp.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES)
        maxRangeAE = characteristicsTemp.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
        edgeList = characteristicsTemp.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)
        shadeMapList = characteristicsTemp.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_LENS_SHADING_MAP_MODES)

        characteristicsTemp
    }

    /**
     * Each list stays null if the camera does not report that key or characteristics was never
     * read. In that case every setter skips the option tied to it.
     */
    private var toneMapList: IntArray? = null
    private var optStbleList: IntArray? = null
    private var vidStableList: IntArray? = null
    private var noiseReductionList: IntArray? = null
    private var colorCorrAberrList: IntArray? = null
    private var maxRangeAE: Int? = null
    private var arrayRect: Rect? = null
    private var edgeList: IntArray? = null
    private var shadeMapList: IntArray? = null

    /**
     * Passed with every repeating request, so it runs on cameraThread once per completed frame. It
     * keeps the latest sensor values for the fixed-exposure mode.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Keys missing from a result leave the previous stored value in place.
            result.get(TotalCaptureResult.SENSOR_SENSITIVITY)?.let { isoVal = it }
            result.get(TotalCaptureResult.SENSOR_EXPOSURE_TIME)?.let { shutterSpeed = it }
            result.get(TotalCaptureResult.COLOR_CORRECTION_GAINS)?.let { colorGains ->
                rggbChannelVector = RggbChannelVector(
                    colorGains.red, colorGains.greenOdd, colorGains.greenEven, colorGains.blue
                )
            }
            result.get(TotalCaptureResult.FLASH_STATE)?.let { flashStateOS ->
                flashState = flashStateOS != null && CameraMetadata.FLASH_STATE_FIRED == flashStateOS
            }
        }
    }

    /**
     * Returns only once the camera is open, the session is configured and frames are flowing. If
     * opening or configuring fails, the exception propagates after the device and reader are
     * closed.
     */
    suspend fun selectCamera(
        cameraSurface: Surface,
        size: Size,
        imageModeType: ImageModeType,
        flash:Boolean
    ) =  initializeCamera(cameraSurface, size, imageModeType,flash)


    /**
     * Every acquired image is closed, even when capture is inactive. With IMAGE_BUFFER_SIZE = 3,
     * images left open would stop new ones being delivered after three.
     */
    private val onImageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        val image = reader.acquireNextImage()
        // When BufferCam.camActivate is false the frame is discarded without copying.
        if (BufferCam.camActivate) {
            // The timestamp goes from nanoseconds to microseconds, for example 5,000,000 ns
            // becomes 5,000.
            val imgStruct = ImgStruct(
                BufferCam.bufferCam2ByteArray(image), image.width, image.height,
                (image.timestamp / 1000), true
            )
            // The same ImgStruct instance is offered to both queues, and a queue that is null is
            // skipped.
            BufferCam.camImgQue?.offer(imgStruct)
            BufferCam.faceCamImgQue?.offer(imgStruct)
        }
        image.close()
    }


    /**
     * Applies a mode to the builder kept from initializeCamera and re-issues the repeating
     * request. It returns the sequence id, or null when the device, builder or session is missing.
     * The setters only set keys and never clear them, so values from an earlier mode persist
     * unless the new mode overwrites them. For example, the AE and AWB locks from
     * NORMAL_FACE_FIX_IMAGE stay set. Switching to RAW_FIX_IMAGE freezes the ISO and exposure from
     * the most recent result.
     */
    fun cameraUpdate(imageModeType: ImageModeType, flash:Boolean) :Int? {
        return cameraDevice?.let {
            captureRequestBuilder?.run run2@ {
                when (imageModeType) {
                    ImageModeType.RAW_IMAGE -> setRawImg(this, flash)
                    ImageModeType.NORMAL_IMAGE -> setNormalImg(this, flash)
                    ImageModeType.RAW_FIX_IMAGE -> setRawImgPramFix(this, flash)
                    ImageModeType.NORMAL_FACE_FIX_IMAGE -> setNormalImgPramFixFace(this, flash)
                }

                cameraCaptureSession?.setRepeatingRequest(
                    build(), captureCallback, cameraHandler
                )
            }
        }
    }

    /**
     * Changes only FLASH_MODE on the current builder. TORCH keeps the light on for every frame
     * rather than firing once.
     */
    fun flashActive(flash: Boolean) : Int?{
         return cameraDevice?.let {
            val flashStat = if (flash) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
            captureRequestBuilder?.run {
                set(CaptureRequest.FLASH_MODE, flashStat)
                cameraCaptureSession?.setRepeatingRequest(build(), captureCallback, cameraHandler)
            }
        }
    }

    /**
     * Face types get a size from getPreviewOutputSizeCamera2 using this camera's characteristics,
     * which also fills the capability lists. Every other type uses a fixed 640x480.
     */
    fun previewSize(display: Display, measureType: MeasureType) = if(measureType == MeasureType.MEASURE_TYPE_FACE|| measureType ==
        MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE)
        getPreviewOutputSizeCamera2(display,characteristics, SurfaceHolder::class.java) else Size(640,480)


    // Drops the exposure compensation once the signal has stayed saturated for too long
    fun getExposureOverFlowCheck(signals:DataRGB) {
        // Nothing can be changed before the session exists.
        if(cameraDevice == null)return
        // Once compensation is 0 the check is skipped entirely, so the reset happens at most once
        // per initializeCamera.
        if (compensation!=0){
            // A frame counts as saturated only when red and green are above 240 and blue is above
            // 180. The 31st consecutive saturated call (count > 30) zeroes compensation and
            // re-issues the request. Any frame below these limits restarts the count.
            if(signals.sigR>240 && signals.sigG>240 && signals.sigB>180){
                overFlowCount++
                if(overFlowCount>30) {
                    compensation = 0
                    captureRequestBuilder?.run {
                        set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation)
                        cameraCaptureSession?.setRepeatingRequest(build(), captureCallback, cameraHandler)
                    }
                }
            }else overFlowCount = 0
        }
    }

    private suspend fun initializeCamera(cameraSurface: Surface, size: Size, imageModeType: ImageModeType,
                                         flash:Boolean) {
        // Must run before the setters: it triggers the lazy characteristics read that fills the
        // capability lists, and the setters write compensation into the request.
        compensation = getCompensation(characteristics)
        // Uses the same id rule as the characteristics lookup, so the capabilities read above
        // belong to the device opened here. If opening fails, nothing has been allocated yet.
        val device = openCamera(cameraManager, camLoc ?: camModeSelect(measureType), cameraHandler)
        // Kept outside the builder scope so the catch block can close the reader.
        var reader: ImageReader? = null

        try {
        with(
            ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, IMAGE_BUFFER_SIZE).also { reader = it }
        ) newImg@ {
            setOnImageAvailableListener(onImageAvailableListener, imageReaderHandler)

            with(device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)) request@ {
                // Each request target must also be one of the session's outputs passed at 233, so
                // the two lists must change together.
                addTarget(cameraSurface)
                addTarget(this@newImg.surface)
                // AE is asked to hold a fixed 30 fps.
                val fpsRange = Range(30,30)
                set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange)
                when(imageModeType){
                    ImageModeType.RAW_IMAGE -> { setRawImg(this@request, flash)
                    }
                    ImageModeType.NORMAL_IMAGE -> setNormalImg(this@request, flash)
                    ImageModeType.RAW_FIX_IMAGE -> {
                        setRawImgPramFix(this@request, flash)
                    }
                    ImageModeType.NORMAL_FACE_FIX_IMAGE -> {
                        setNormalImgPramFixFace(this@request, flash)
                    }
                }

                // Fields are assigned only after the repeating request is running. A failure
                // before this point leaves them at their previous values, and the catch closes the
                // new reader and device.
                createCaptureSession(device, listOf(cameraSurface, this@newImg.surface), cameraHandler).also { session ->
                    session.setRepeatingRequest(build(), captureCallback, cameraHandler)
                    cameraCaptureSession = session
                    captureRequestBuilder = this@request
                    imageReader = this@newImg
                    cameraDevice = device
                }
            }
        }
        } catch (exc: Throwable) {
            // Closes the resources created in this call, then rethrows so selectCamera's caller
            // sees the failure.
            reader?.close()
            device.close()
            throw exc
        }
    }

    /**
     * Suspends until onOpened supplies the device. Errors and disconnects close the device and
     * resume with an exception only while the coroutine is still waiting. A disconnect after a
     * successful open only closes the device.
     */
    private suspend fun openCamera(manager: CameraManager, cameraId: String, handler: Handler): CameraDevice =
        suspendCancellableCoroutine { continuation ->
            val cameraStateCallback = object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) = continuation.resume(device)

                override fun onError(device: CameraDevice, error: Int) {
                    val exc = RuntimeException("Camera $cameraId error: ($error) ${when (error) {
                        ERROR_CAMERA_DEVICE -> "Fatal (device)"
                        ERROR_CAMERA_DISABLED -> "Device policy"
                        ERROR_CAMERA_IN_USE -> "Camera in use"
                        ERROR_CAMERA_SERVICE -> "Fatal (service)"
                        ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                        else -> "Unknown"
                    }}")
                    device.close()
                    if (continuation.isActive) continuation.resumeWithException(exc)
                }

                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    if (continuation.isActive) continuation.resumeWithException(RuntimeException("Camera $cameraId has been disconnected"))
                }
            }
            manager.openCamera(cameraId, cameraStateCallback, handler)
        }

    /**
     * Suspends until the session reports configured. A failed configuration resumes with a
     * RuntimeException, which initializeCamera catches to close the device and reader.
     */
    private suspend fun createCaptureSession(
        device: CameraDevice,
        targets: List<Surface>,
        handler: Handler
    ): CameraCaptureSession = suspendCoroutine { cont ->
        val sessionStateCallback = object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)
            override fun onConfigureFailed(session: CameraCaptureSession) =
                cont.resumeWithException(RuntimeException("Camera ${device.id} session configuration failed"))
        }
        device.createCaptureSession(targets, sessionStateCallback, handler)
    }

    /**
     * Nulling the fields makes cameraUpdate, flashActive and getExposureOverFlowCheck no-ops. The
     * threads are quit after the camera objects are closed. An exception at any step is logged,
     * and the remaining steps are skipped.
     */
    fun closeCamera() {
        try {
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
            cameraCaptureSession?.close()
            cameraCaptureSession = null
            captureRequestBuilder = null
            cameraThread.quitSafely()
            imageReaderThread.quitSafely()
            BufferCam.release()
        } catch (exc: Throwable) {
            Log.e("ContentValues", "Error closing camera", exc)
        }
    }

    /**
     * Keeps auto exposure with the stored compensation but turns AWB and AF off. Unit channel
     * gains and the identity color matrix pass sensor colors through without white-balance or
     * color mixing. Each optional block below sets its key only if the camera lists that mode.
     */
    private fun setRawImg(captureRequestBuilder: CaptureRequest.Builder, flash: Boolean) : Unit?{

        return  captureRequestBuilder.run {
            val flashOn = if (flash) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
            set(CaptureRequest.FLASH_MODE, flashOn)
            set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation)
            set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
            set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON)
            set(CaptureRequest.CONTROL_AWB_MODE,CaptureRequest.CONTROL_AWB_MODE_OFF)
            set(CaptureRequest.CONTROL_AF_MODE,CaptureRequest.CONTROL_AF_MODE_OFF) //focus
            set(CaptureRequest.COLOR_CORRECTION_MODE,CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)

            set(
                CaptureRequest.COLOR_CORRECTION_GAINS,
                RggbChannelVector(1.0f, 1.0f, 1.0f, 1.0f)
            )
            set(
                CaptureRequest.COLOR_CORRECTION_TRANSFORM,
                ColorSpaceTransform(
                    arrayOf(
                        RATIONAL_ONE,RATIONAL_ZERO, RATIONAL_ZERO,
                        RATIONAL_ZERO,RATIONAL_ONE,RATIONAL_ZERO,
                        RATIONAL_ZERO, RATIONAL_ZERO, RATIONAL_ONE
                    )
                )
            )

            optStbleList?.run {
                if(contains(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)) {
                    set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)
                }
            }

            vidStableList?.run{
                if(contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)){
                    set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
                }
            }

            colorCorrAberrList?.run {
                if(contains( CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_OFF)){
                    set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_OFF)
                }
            }

            // This mode chooses high-quality tone mapping and zero-shutter-lag noise reduction and
            // edge modes where offered, while turning the stabilization, aberration and
            // shading-map options off.
            toneMapList?.run {
                if(contains(CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)){
                    set(CaptureRequest.TONEMAP_MODE,CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)
                }
            }

            noiseReductionList?.run {
                if(contains(CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG)){
                    set(CaptureRequest.NOISE_REDUCTION_MODE,CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG)
                }
            }

            shadeMapList?.run {
                if(contains(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_OFF)){
                    set(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_OFF)
                }
            }


            edgeList?.run {
                if(contains(CaptureRequest.EDGE_MODE_ZERO_SHUTTER_LAG)){
                    set(CaptureRequest.EDGE_MODE,CaptureRequest.EDGE_MODE_ZERO_SHUTTER_LAG)
                }
            }

        }
    }

    /**
     * Full auto AE, AWB and AF. The compensation key is not written here, so the builder keeps
     * whatever value it already had.
     */
    private fun setNormalImg(captureRequestBuilder:CaptureRequest.Builder, flash:Boolean ) =
        captureRequestBuilder.run {
            if (flash) set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH) else set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            set(CaptureRequest.CONTROL_MODE,CaptureRequest.CONTROL_MODE_AUTO)
            set(CaptureRequest.CONTROL_AF_MODE,CaptureRequest.CONTROL_AF_MODE_AUTO)
            set(CaptureRequest.CONTROL_AWB_MODE,CaptureRequest.CONTROL_AWB_MODE_AUTO)
            set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON)

            toneMapList?.run {
                if(contains(CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)){
                    set(CaptureRequest.TONEMAP_MODE,CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)
                }
            }

            noiseReductionList?.run {
                if(contains(CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG)){
                    set(CaptureRequest.NOISE_REDUCTION_MODE,CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG)
                }
            }
        }



    /**
     * Turns all auto control off (CONTROL_MODE_OFF, AE off) and drives the sensor with the last
     * reported ISO and exposure time. If no result has arrived yet, both are 0. Color handling
     * matches setRawImg: unit gains and the identity matrix.
     */
    private fun setRawImgPramFix(captureRequestBuilder: CaptureRequest.Builder, flash:Boolean) : Unit?{
        return captureRequestBuilder.run {
            if (flash) set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH) else set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)

            set(CaptureRequest.SENSOR_SENSITIVITY, isoVal)
            set(CaptureRequest.SENSOR_EXPOSURE_TIME, shutterSpeed)
            set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_OFF)
            set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation)
            set(CaptureRequest.CONTROL_MODE,CaptureRequest.CONTROL_MODE_OFF)
            set(CaptureRequest.CONTROL_AWB_MODE,CaptureRequest.CONTROL_AWB_MODE_OFF)
            set(CaptureRequest.CONTROL_AF_MODE,CaptureRequest.CONTROL_AF_MODE_OFF)
            set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE,CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_OFF)
            set(CaptureRequest.COLOR_CORRECTION_MODE,CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
            set(
                CaptureRequest.COLOR_CORRECTION_GAINS,
                RggbChannelVector(1.0f, 1.0f, 1.0f, 1.0f)
            )
            set(
                CaptureRequest.COLOR_CORRECTION_TRANSFORM,
                ColorSpaceTransform(
                    arrayOf(
                       RATIONAL_ONE,RATIONAL_ZERO, RATIONAL_ZERO,
                       RATIONAL_ZERO,RATIONAL_ONE,RATIONAL_ZERO,
                       RATIONAL_ZERO, RATIONAL_ZERO, RATIONAL_ONE
                    )
                )
            )

            optStbleList?.run {
                if(contains(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)) {
                    set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)
                }
            }

            vidStableList?.run {
                if(contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)) {
                    set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
                }
            }

            // The unconditional aberration OFF set above is replaced here when the camera offers
            // HIGH_QUALITY.
            colorCorrAberrList?.run {
                if(contains(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY)) {
                    set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE,CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY)
                }
            }

            noiseReductionList?.run {
                if(contains(CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL)) {
                    set(CaptureRequest.NOISE_REDUCTION_MODE,CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL)
                }
            }

            // Turns on output of the lens shading map statistics when supported, unlike the other
            // modes, which turn it off.
            shadeMapList?.run {
                if(contains(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_ON)){
                    set(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_ON)
                }
            }

            edgeList?.run {
                if(contains(CaptureRequest.EDGE_MODE_OFF)){
                    set(CaptureRequest.EDGE_MODE,CaptureRequest.EDGE_MODE_OFF)
                }
            }
        }
    }

    /**
     * Auto exposure stays on, but the AE and AWB locks hold the values reached so far. AF mode is
     * not written, so it keeps the builder's earlier value or the template default.
     */
    private fun setNormalImgPramFixFace(captureRequestBuilder: CaptureRequest.Builder, flash:Boolean) : Unit?{
        return captureRequestBuilder.run {
            if (flash) set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH) else set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)

            set(CaptureRequest.CONTROL_MODE,CaptureRequest.CONTROL_MODE_AUTO)
            set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON)
            set(CaptureRequest.CONTROL_AWB_LOCK, true)
            set(CaptureRequest.CONTROL_AE_LOCK, true)

            noiseReductionList?.run {
                if(contains(CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL)) {
                    set(CaptureRequest.NOISE_REDUCTION_MODE,CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL)
                }
            }
            // This mode turns optical stabilization on when offered, while setRawImg and
            // setRawImgPramFix turn it off.
            optStbleList?.run {
                if(contains(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON)) {
                    set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON)
                }
            }
            shadeMapList?.run {
                if(contains(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_OFF)){
                    set(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_OFF)
                }
            }

            edgeList?.run {
                if(contains(CaptureRequest.EDGE_MODE_OFF)){
                    set(CaptureRequest.EDGE_MODE,CaptureRequest.EDGE_MODE_OFF)
                }
            }
        }
    }

    companion object {
        /** Maximum number of images that will be held in the reader's buffer */
        private const val IMAGE_BUFFER_SIZE: Int = 3

        /**
         * Entries of the 3x3 identity matrix used for COLOR_CORRECTION_TRANSFORM: ones on the
         * diagonal and zeros elsewhere.
         */
        private val RATIONAL_ONE = Rational(1,1)
        private val RATIONAL_ZERO = Rational(0,1)
    }
}
