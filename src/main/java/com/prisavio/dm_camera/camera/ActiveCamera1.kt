/*
 * Drives one device camera through the legacy Camera API and feeds its preview frames into shared
 * queues for measurement. The measure type picks the back camera for the finger types and the
 * front camera for the face types, and sets whether exposure is raised. The public calls are meant
 * to run in order: previewSize to size the preview, selectCameraForTextureView to open it, then
 * cameraUpdate, flashActive and the overflow check while it runs, and closeCamera at the end. The
 * cached cameraParameter object is shared by these calls; it is edited in place and then written
 * back to the camera. Each preview frame is copied into an ImgStruct and offered to the BufferCam
 * queues.
 */
package com.prisavio.dm_camera.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import android.view.Display
import android.view.SurfaceHolder
import com.prisavio.dm_camera.utils.getPreviewOutputSizeCamera1
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.ImageModeType
import com.prisavio.dm_data.utils.MeasureType
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class ActiveCamera1(private val measureType: MeasureType) {
    private var camera: Camera? = null
    private var cameraParameter : Camera.Parameters? = null
    private var cameraHandler : Handler? = null
    private var cameraThread : HandlerThread? = null

    private var focusState = false
    /**
     * Exposure compensation index currently in use; it is nonzero only for the finger types, and
     * the overflow check runs only while it is nonzero.
     */
    private var compensation = 0
    /**
     * Number of saturated frames in a row; any frame below the thresholds sets it back to zero.
     */
    private var overFlowCount = 0

    private val camModeSelect:(MeasureType) -> Int = { mt ->
        when(mt){
            MeasureType.MEASURE_TYPE_FINGER -> Camera.CameraInfo.CAMERA_FACING_BACK
            MeasureType.MEASURE_FINGER_CHEST -> Camera.CameraInfo.CAMERA_FACING_BACK
            MeasureType.MEASURE_TYPE_FACE -> Camera.CameraInfo.CAMERA_FACING_FRONT
            MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE -> Camera.CameraInfo.CAMERA_FACING_FRONT
        }
    }

    /**
     * Turns a target number of EV steps into an index by dividing by the camera's step size, cut
     * toward zero; for example, 2 with a step of 0.5 gives 4.
     */
    private val getCompensation : (Camera, Float) -> Int = { cam, maxComp ->
        (maxComp/cam.parameters.exposureCompensationStep).toInt()
    }

    fun flashActive(flashState:Boolean){
        // Works on the cached parameters, so it does nothing until previewSize or opening the
        // camera has filled them. It also does nothing on cameras without torch support.
        cameraParameter?.supportedFlashModes?.let {flashModes ->
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                val flash = if (flashState) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                cameraParameter?.flashMode = flash
                camera?.parameters = cameraParameter
            }
        }
    }

    /**
     * Drops the raised exposure back to zero once bright frames keep coming, so the finger signal
     * stops saturating.
     */
    fun getExposureOverFlowCheck(signals: DataRGB){

        if (camera != null && compensation != 0){
            if (signals.sigR >240 && signals.sigG > 240 && signals.sigB > 180){
                overFlowCount++
                if (overFlowCount > 30){
                    compensation = 0
                    overFlowCount = 0
                    // The cached copy is kept in step with the camera, because later calls write
                    // the whole cached object back to it.
                    cameraParameter?.exposureCompensation = compensation

                    camera?.let{activeCam ->
                        val param = activeCam.parameters

                        param.exposureCompensation = compensation
                        activeCam.parameters = param
                    }
                }
            } else{
                overFlowCount = 0
            }
        }
    }

    /**
     * Opens the camera only to read its parameters and releases it before returning, so it is
     * called while this instance does not hold the camera. It uses its own measureType argument
     * rather than the one given to the constructor.
     */
    fun previewSize(display: Display, measureType: MeasureType) : Size{
        camera = Camera.open(camModeSelect(measureType))
        camera?.let{cam ->
            cameraParameter = cam.parameters
        }
        camera?.release()
        camera = null

        cameraParameter?.let{
            return  getPreviewOutputSizeCamera1(display, it, SurfaceHolder::class.java)
        }
        // Fallback size used when no parameters could be read.
        return Size(640,480)
    }

    private fun startPreview(surfaceTexture: SurfaceTexture?, surfaceHolder: SurfaceHolder?, size: Size, imageModeType: ImageModeType, flashMode:Boolean){
        camera = Camera.open(camModeSelect(measureType))

        camera?.let{ cam ->
            cameraParameter = setInitParam(cam)
        }

        cameraParameter?.let { param ->
            val bitsPerPixel = ImageFormat.getBitsPerPixel(param.previewFormat).toDouble()/8
            val buffSiz = (size.height * size.width * bitsPerPixel)

            // With setPreviewCallbackWithBuffer, frames arrive only while a queued buffer is free,
            // so three buffers let frames keep coming while earlier ones are handled.
            camera?.let{cam ->
                cam.addCallbackBuffer(ByteArray(buffSiz.toInt()))
                cam.addCallbackBuffer(ByteArray(buffSiz.toInt()))
                cam.addCallbackBuffer(ByteArray(buffSiz.toInt()))

                cam.setPreviewCallbackWithBuffer { bytes, c ->
                    val currentTime = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos())

                    // The queued frame keeps its own copy, as the buffer goes back to the camera
                    // below and is filled again by a later frame.
                    if (BufferCam.camActivate) {
                        val imgStruct = ImgStruct(bytes.copyOf(), size.width, size.height, currentTime, true)
                        BufferCam.camImgQue?.offer(imgStruct)
                        BufferCam.faceCamImgQue?.offer(imgStruct)
                    }
                    // Puts the buffer back in the camera's queue; without this, frame delivery
                    // stops once all three buffers are used.
                    c.addCallbackBuffer(bytes)
                }
            }

            // The preview size has to be written before startPreview, and the callback buffers
            // above are sized to match it.
            param.setPreviewSize(size.width, size.height)

            camera?.let{cam ->
                cam.parameters = param

                surfaceTexture?.let{
                    cam.setPreviewTexture(it)
                }

                surfaceHolder?.let{
                    cam.setPreviewDisplay(it)
                }

                cam.startPreview()

                // The exposure and white balance modes are applied only after the preview has
                // started. The fixed branch changes cameraParameter in place, so the write below
                // still carries its changes.
                if (imageModeType == ImageModeType.NORMAL_IMAGE || imageModeType == ImageModeType.RAW_IMAGE) {
                    cameraParameter = setNormalImg(cameraParameter, flashMode)
                } else {
                    setNormalImgPramFix(cameraParameter, flashMode)
                }

                cam.parameters = cameraParameter
            }
        }
    }

    /**
     * Changes the flash and the exposure and white balance locks on a running preview; it does
     * nothing if no camera is open.
     */
    private fun updatePreview(imageModeType: ImageModeType, flashMode: Boolean) {
        camera?.let{ cam ->
            if(imageModeType == ImageModeType.NORMAL_IMAGE || imageModeType == ImageModeType.RAW_IMAGE){
                cameraParameter = setNormalImg(cameraParameter, flashMode)
            } else{
                setNormalImgPramFix(cameraParameter, flashMode)
            }

            cam.parameters = cameraParameter
        }
    }

    private fun openCamera(surfaceTexture: SurfaceTexture?, surfaceHolder: SurfaceHolder?, size: Size, imageModeType: ImageModeType, flashMode:Boolean) {
        startBackgroundThread()
        startPreview(surfaceTexture, surfaceHolder, size, imageModeType, flashMode)
    }

    /**
     * Returns null when the camera gives no parameters; startPreview then sets up no buffers and
     * starts no preview.
     */
    private fun setInitParam(cam: Camera): Camera.Parameters? {
        cam.parameters?.let { camParam ->
            // Emulators get YV12, real devices NV21 (YUV)
            camParam.previewFormat = when {
                Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                        || "google_sdk" == Build.PRODUCT ->  ImageFormat.YV12
                else -> ImageFormat.NV21
            }

            camParam.supportedFocusModes?.let { focusModes ->
                if(!focusState && focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)){
                    camParam.focusMode = Camera.Parameters.FOCUS_MODE_FIXED
                } else if(focusState && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                    camParam.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                }
            }

            when(measureType){
                // The finger types ask for 2 EV of extra exposure; the face types keep the default
                // exposure.
                MeasureType.MEASURE_TYPE_FINGER -> compensation = getCompensation(cam, 2f)
                MeasureType.MEASURE_FINGER_CHEST -> compensation = getCompensation(cam, 2f)
                MeasureType.MEASURE_TYPE_FACE -> compensation = 0
                MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE -> compensation = 0
            }

            camParam.exposureCompensation = compensation
            camParam.setRecordingHint(true)

            // The range is given in thousandths of a frame per second, so both ends set a fixed 30
            // fps.
            camParam.setPreviewFpsRange(30000, 30000)

            return camParam
        }

        return null
    }

    /**
     * Leaves auto exposure and auto white balance free to adjust, and returns the same object it
     * was given, or null.
     */
    private fun setNormalImg(param: Camera.Parameters?, flashMode:Boolean): Camera.Parameters? {
        param?.let { camParam ->
            camParam.supportedFlashModes?.let{flashs ->
                if(flashs.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                    val flash = when {
                        flashMode -> Camera.Parameters.FLASH_MODE_TORCH
                        else -> Camera.Parameters.FLASH_MODE_OFF
                    }
                    camParam.flashMode = flash
                }
            }

            camParam.exposureCompensation = compensation
            camParam.autoWhiteBalanceLock = false
            camParam.autoExposureLock = false
            return camParam
        }

        return null
    }

    /**
     * Locks auto exposure and white balance at their current values, so brightness and colour stay
     * the same from frame to frame.
     */
    private fun setNormalImgPramFix(parameter : Camera.Parameters?, flashMode: Boolean) {
        parameter?.let { param ->
            param.supportedFlashModes?.let{flashs ->
                if(flashs.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                    val flash = when {
                        flashMode -> Camera.Parameters.FLASH_MODE_TORCH
                        else -> Camera.Parameters.FLASH_MODE_OFF
                    }
                    param.flashMode = flash
                }
            }

            param.exposureCompensation = compensation
            param.autoWhiteBalanceLock = true
            param.autoExposureLock = true
        }

        // The parameters are written to the camera straight away; both callers write them once
        // more afterwards.
        camera?.let{cam ->
            cam.parameters = parameter
        }
    }

    private fun startBackgroundThread() {
        cameraThread = HandlerThread("Camera1 Background").also {
            it.start()
            cameraHandler = it.looper?.let { looper -> Handler(looper) }
        }
    }

    @Throws(InterruptedException::class)
    private fun stopBackgroundThread() {
        // quitSafely lets messages already queued finish before the looper ends, and join waits
        // for the thread to stop.
        if (cameraThread != null) {
            cameraThread?.quitSafely()
            cameraThread?.join()
        }
        cameraHandler = null
    }

    /**
     * Opens the camera with a texture as its only preview target; no surface holder is passed.
     */
    fun selectCameraForTextureView(surfaceTexture: SurfaceTexture, size: Size, imageModeType: ImageModeType, flashMode: Boolean){
        openCamera(surfaceTexture, null, size, imageModeType, flashMode)
    }

    fun cameraUpdate(imageModeType: ImageModeType, flashMode: Boolean){
        updatePreview(imageModeType, flashMode)
    }

    @Throws(InterruptedException::class)
    fun closeCamera() {
        // The preview is stopped and the frame callback cleared before release, so no more frames
        // reach the queues once they are released below.
        camera?.let{cam ->
            cam.stopPreview()
            cam.setPreviewCallbackWithBuffer(null)
            cam.release()
        }

        camera = null

        // The shared frame queues are released only after the camera has stopped delivering
        // frames.
        BufferCam.release()

        stopBackgroundThread()
    }
}
