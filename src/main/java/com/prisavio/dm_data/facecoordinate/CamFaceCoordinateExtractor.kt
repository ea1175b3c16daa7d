/*
 * Pulls camera frames from a shared queue, runs face detection on one frame at a time, and decides
 * whether the widest detected face has stayed steady in an acceptable place. start launches a loop
 * that polls BufferCam.faceCamImgQue every 5 ms. Each polled frame becomes an NV21 InputImage, is
 * run through the detector and is mirrored when reversed on X. It is then scored by
 * faceStableCheck, published through faceCoordinateFlow, and fed to cameraParamUpdate, which
 * switches the camera mode flow. Center and region checks stay off until their setters are called,
 * and cancel nulls the queue, so start must run again to resume.
 */
package com.prisavio.dm_data.facecoordinate

import android.graphics.ImageFormat
import com.prisavio.dm_data.data.FaceCenterRange
import com.prisavio.dm_data.data.FaceCoordinate
import com.prisavio.dm_data.data.FaceRegionRange
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.struct.FaceStruct
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.ImageModeType
import com.prisavio.dm_data.utils.ReverseType
import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Built only through getInstance, so the detector passed on the first call is the one every later
 * caller shares.
 */
class CamFaceCoordinateExtractor private constructor(private val detector: FaceDetector){

    /**
     * Both flags start false and nothing here sets them back to false, so once a setter enables a
     * check it stays on, even across cancel.
     */
    private var faceCenterCheck = false
    private var faceRegionCheck = false
    /**
     * Target face center as fractions of the frame, 0 to 1; cancel resets these to 0.5 but leaves
     * the offsets as they were.
     */
    private var coordinateX = 0.5f
    private var coordinateY = 0.5f
    private var coordinateOffsetX = 0.1f
    private var coordinateOffsetY = 0.1f
    /**
     * Bounds on the face box height divided by the frame height; both bounds are exclusive.
     */
    private var faceMinRatio = 0.1f
    private var faceMaxRatio = 0.9f
    /**
     * Consecutive frames that passed the stability checks since the reference face was last
     * replaced.
     */
    private var count = 0
    /**
     * Gate that lets only one detection run at a time; closed in calculateFaceCoordinate and
     * reopened by the detector listeners or cancel.
     */
    internal var faceCheck = true

    internal var faceCoordinate: FaceCoordinate? = null
    private var coordinateDataJob: Job? = null
    internal var faceStruct: FaceStruct? = null
    /**
     * Reference face for the movement check; replaced by each face that passes the movement check
     * and by each face that fails the stability checks.
     */
    private var preFaceStruct: FaceStruct? = null
    /**
     * Index 0 is an exclusive lower bound and index 1 an exclusive upper bound; while null, the
     * temperature check passes.
     */
    private var mTemperatureRange: FloatArray? = null
    private var mTemperature: Float? = null
    private var imgState = CAM_NORMAL_STATE

    private val _faceCoordinateFlow: MutableStateFlow<FaceCoordinate?> = MutableStateFlow(null)
    val faceCoordinateFlow: StateFlow<FaceCoordinate?> = _faceCoordinateFlow.asStateFlow()
    private val _cameraPramFixStateFlow: MutableStateFlow<ImageModeType> = MutableStateFlow(ImageModeType.NORMAL_IMAGE)
    val cameraPramFixStateFlow: StateFlow<ImageModeType> = _cameraPramFixStateFlow.asStateFlow()
    private val _faceLocRegionCheckFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val faceLocRegionCheckFlow: StateFlow<Boolean> = _faceLocRegionCheckFlow.asStateFlow()
    private val _faceTemperatureCheckFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val faceTemperatureCheckFlow: StateFlow<Boolean> = _faceTemperatureCheckFlow.asStateFlow()

    /**
     * Picks the face with the widest bounding box, keeping the earlier face on a tie (widths 120,
     * 180, 180 pick the second). It reads it[0] first, so callers must pass a non-empty list.
     */
    internal val selectPriorityFace: (List<Face>) -> Face = {
        var largestFace = it[0]
        var largestBounds = largestFace.boundingBox.width()

        for (face in it) {
            val bounds = face.boundingBox.width()
            if (bounds > largestBounds) {
                largestFace = face
                largestBounds = bounds
            }
        }
        largestFace
    }

    /**
     * Registers the detector listeners and returns without waiting, so the outer loop goes on
     * polling while detection runs.
     */
    private suspend fun calculateFaceCoordinate(rotation: Int) = withContext(Dispatchers.Default) {
        val faceCamImgQue = BufferCam.faceCamImgQue
        // The queue is null after stopImgAcq until start creates it again.
        if (faceCamImgQue != null && !faceCamImgQue.isEmpty()) {
            val imgStruct = faceCamImgQue.poll()

            if (imgStruct != null && faceCheck) {
                // Only one detection runs at a time. Frames polled while faceCheck is false are
                // dropped, not requeued. The success and failure listeners reopen the gate.
                faceCheck = false

                val image = convertInputImage(imgStruct, rotation)
                detector.process(image).addOnSuccessListener { faces ->
                    faceStruct = if (faces.isNotEmpty()) {
                        val face = faces
                        FaceStruct(selectPriorityFace(face))
                    } else {
                        null
                    }
                    // Mirror the face horizontally when the image is reversed on the X axis
                    if (imgStruct.bitmapReverseType == ReverseType.REVERSE_X) {
                        faceStruct?.boundingBox?.let {
                            // The mirror axis uses imgStruct.height because in the 270-degree case
                            // the upright width is the buffer height. For example, with height
                            // 480, left 100 and right 200 become left 280 and right 380, so left
                            // stays below right.
                            it.set(imgStruct.height - it.right, it.top, imgStruct.height - it.left, it.bottom)
                        }
                        faceStruct?.allContours?.forEach { it2 ->
                            it2.points.forEach {
                                // Contour points are flipped on the same axis so they stay aligned
                                // with the mirrored box.
                                it.x = imgStruct.height - it.x
                            }
                        }
                    }

                    // The image size is the unrotated buffer size; the check methods swap width
                    // and height themselves when rotation is 1.
                    val check = faceStableCheck(faceStruct, image.width, image.height, rotation)

                    faceCoordinate = FaceCoordinate(faceStruct, image.width, image.height, rotation, check)

                    _faceCoordinateFlow.value = faceCoordinate

                    // The non-null assertion holds because faceCoordinate was assigned just above.
                    cameraParamUpdate(faceCoordinate!!)

                    faceCheck = true
                }.addOnFailureListener {
                    faceCheck = true
                }
            }
        }
    }

    private fun convertInputImage(imgStruct: ImgStruct, rotation: Int): InputImage {
        // Only rotation 1 maps to 270 degrees; every other value is treated as an upright frame.
        val imageRotation = when (rotation) {
            1 -> {
                270
            }

            else -> {
                0
            }
        }
        return  InputImage.fromByteArray(
            imgStruct.bytearray,
            imgStruct.width, /*use width*/
            imgStruct.height, /*use height*/
            imageRotation, //0 or 270
            ImageFormat.NV21
        )
    }

    /**
     * The first call with no reference only stores the face, which may be null, and returns false.
     * A lost face returns false without touching count or the flows. A result is true from the
     * fourth passing frame in a row after the reference: F0 sets the reference, F1 to F4 raise
     * count to 4, and F4 returns true.
     */
    internal fun faceStableCheck(mFaceStruct: FaceStruct?, width: Int, height: Int, rotation: Int): Boolean {
        var mCheck = false

        if (preFaceStruct != null) {
            if (mFaceStruct != null) {
                val diffCheck = diffCheckProcess(preFaceStruct!!, mFaceStruct, width, height)
                val edgeCheck = edgeCheckProcess(mFaceStruct, width, height, rotation)
                val centerCheck = centerCheckProcess(mFaceStruct, width, height, rotation)
                val regionCheck = faceRegionCheckProcess(mFaceStruct, height)
                val temperatureCheck = temperatureCheckProcess()

                // This flow includes the edge check, but the edge check does not take part in the
                // count below.
                _faceLocRegionCheckFlow.value = diffCheck && edgeCheck && centerCheck && regionCheck
                _faceTemperatureCheckFlow.value = temperatureCheck

                if(diffCheck && centerCheck && regionCheck && temperatureCheck) {
                    count += 1
                    if (count > 3) {
                        mCheck = true
                    }
                }else{
                    // A failing frame becomes the new reference, so the run of steady frames
                    // restarts from the current position.
                    preFaceStruct = mFaceStruct
                    count = 0
                }
            }
            else{
                return false
            }
        } else {
            preFaceStruct = mFaceStruct
        }
        return mCheck
    }

    /**
     * Vertical edge shifts are divided by width and horizontal shifts by height, each needing to
     * be under 5%. With width 480, a top shift of 20 gives 0.042 and passes, but 30 gives 0.0625
     * and fails. On a pass, the reference moves forward, so drift is measured frame to frame.
     */
    private fun diffCheckProcess(preFaceStruct: FaceStruct, postFaceStruct: FaceStruct, width: Int, height: Int): Boolean {
        val lt = (abs(preFaceStruct.boundingBox.top - (postFaceStruct.boundingBox.top))).toFloat() / width.toFloat()
        val lb = (abs(preFaceStruct.boundingBox.bottom - (postFaceStruct.boundingBox.bottom))).toFloat() / width.toFloat()
        val rt = (abs(preFaceStruct.boundingBox.left - (postFaceStruct.boundingBox.left))).toFloat() / height.toFloat()
        val rb = (abs(preFaceStruct.boundingBox.right - (postFaceStruct.boundingBox.right))).toFloat() / height.toFloat()

        return if (lt < 0.05f && lb < 0.05f && rt < 0.05f && rb < 0.05f) {
            this.preFaceStruct = postFaceStruct
            true
        } else {
            false
        }
    }

    /**
     * Strict comparisons mean a box touching the frame border at 0 or at the far edge fails.
     */
    private fun edgeCheckProcess(faceStruct: FaceStruct, width: Int, height: Int, rotation: Int): Boolean {
        return if (rotation == 1) {
            (faceStruct.boundingBox.top > 0 && faceStruct.boundingBox.left > 0 &&
                    faceStruct.boundingBox.bottom < width && faceStruct.boundingBox.right < height)
        } else {
            (faceStruct.boundingBox.top > 0 && faceStruct.boundingBox.left > 0 &&
                    faceStruct.boundingBox.bottom < height && faceStruct.boundingBox.right < width)
        }
    }

    /**
     * The normalized box center must fall strictly inside the target window clamped to 0 to 1. For
     * example, with a target of 0.5 and an offset of 0.1, the window is 0.4 to 0.6; at rotation 0
     * with width 640, a center x of 300 gives 0.469 and passes.
     */
    private fun centerCheckProcess(faceStruct: FaceStruct, width: Int, height: Int, rotation: Int): Boolean {
        if (!faceCenterCheck) return true

        return if (rotation == 1){
            val coordinateXPoint = faceStruct.boundingBox.exactCenterX() / height.toFloat()
            val coordinateYPoint = faceStruct.boundingBox.exactCenterY() / width.toFloat()
            val minX = (coordinateX - coordinateOffsetX).let { if(it < 0) 0f else it }
            val minY = (coordinateY - coordinateOffsetY).let { if(it < 0) 0f else it }
            val maxX = (coordinateX + coordinateOffsetX).let { if(it > 1) 1f else it }
            val maxY = (coordinateY + coordinateOffsetY).let { if(it > 1) 1f else it }
            val checkX = coordinateXPoint > minX && coordinateXPoint < maxX
            val checkY = coordinateYPoint > minY  && coordinateYPoint < maxY

            checkX && checkY
        } else {
            val coordinateXPoint = faceStruct.boundingBox.exactCenterX() / width.toFloat()
            val coordinateYPoint = faceStruct.boundingBox.exactCenterY() / height.toFloat()

            val minX = (coordinateX - coordinateOffsetX).let { if(it < 0) 0f else it }
            val minY = (coordinateY - coordinateOffsetY).let { if(it < 0) 0f else it }
            val maxX = (coordinateX + coordinateOffsetX).let { if(it > 1) 1f else it }
            val maxY = (coordinateY + coordinateOffsetY).let { if(it > 1) 1f else it }
            val checkX = coordinateXPoint > minX && coordinateXPoint < maxX
            val checkY = coordinateYPoint > minY && coordinateYPoint < maxY

            checkX && checkY
        }
    }

    /**
     * With bounds 0.1 and 0.9 and height 480, a box 240 tall gives 0.5 and passes, while a box 480
     * tall gives 1.0 and fails.
     */
    private fun faceRegionCheckProcess(faceStruct: FaceStruct, height: Int): Boolean {
        if (!faceRegionCheck) return true

        val percent = faceStruct.boundingBox.height().toFloat() / height.toFloat()
        return faceMinRatio < percent && faceMaxRatio > percent
    }

    private fun temperatureCheckProcess(): Boolean {
        if (mTemperatureRange == null) return true
        if(mTemperature != null){
            val temperature = mTemperature!!.toFloat()
            return temperature > mTemperatureRange!![0] && temperature < mTemperatureRange!![1]
        }
        return true
    }

    /**
     * Stores the latest reading, which the temperature check uses on the next detected frame.
     */
    fun setTemperatureUpdate(temperature: Float) {
        mTemperature = temperature
    }


    /**
     * Turns the center check on; the new window takes effect on the next detected frame.
     */
    fun setFaceCenterRange(faceCenterRange: FaceCenterRange) {
        faceCenterCheck = true
        coordinateX = faceCenterRange.coordinateX
        coordinateY = faceCenterRange.coordinateY
        coordinateOffsetX = faceCenterRange.offsetX
        coordinateOffsetY = faceCenterRange.offsetY
    }

    /**
     * Turns the region check on with exclusive bounds on box height over frame height.
     */
    fun setFaceRegionRange(faceRegionRange: FaceRegionRange) {
        faceRegionCheck = true
        faceMinRatio = faceRegionRange.minPercent
        faceMaxRatio = faceRegionRange.maxPercent
    }

    /**
     * The rotation is captured for the life of the loop; calling start again while the job exists
     * keeps the old rotation.
     */
    fun start(rotation: Int) {
        if (BufferCam.faceCamImgQue == null) {
            // Creates the queue that calculateFaceCoordinate polls.
            BufferCam.faceCamImgQue = ConcurrentLinkedQueue()
        }

        if (coordinateDataJob == null) {
            coordinateDataJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    calculateFaceCoordinate(rotation)

                    // The delay paces polling and also gives cancel a point at which to stop the
                    // loop.
                    delay(5)
                }
            }
        }
    }

    fun cancel() {
        stopImgAcq()
        // Reopens the gate so the next start can begin detecting right away even if a detection
        // was still pending.
        faceCheck = true
        coordinateX = 0.5f
        coordinateY = 0.5f
        coordinateDataJob?.cancel()
        coordinateDataJob = null
    }

    //Que에 쌓여 있는 Img를 전부 삭제
    fun stopImgAcq() {
        // Setting the queue to null makes calculateFaceCoordinate skip every poll until start
        // creates a new queue.
        BufferCam.faceCamImgQue?.clear()
        BufferCam.faceCamImgQue = null
    }

    /**
     * Time of the last unstable result, or of construction if none has occurred yet.
     */
    var mCount = System.currentTimeMillis()
    /**
     * Moves to the fix mode only after results have stayed stable for over 1000 ms since the last
     * unstable one, and returns to normal on the first unstable result. For example, unstable at
     * t=0 and stable from then on switches to fix at the first stable frame after t=1000.
     */
    internal fun cameraParamUpdate(faceCoordinate: FaceCoordinate){
        if(faceCoordinate.check){
            val time = (System.currentTimeMillis() - mCount) > 1000
            if(imgState == CAM_NORMAL_STATE){
                if(time) {
                    imgState = CAM_FIX_STATE
                    _cameraPramFixStateFlow.value = ImageModeType.NORMAL_FACE_FIX_IMAGE
                }
            }
        } else {
            mCount = System.currentTimeMillis()
            if(imgState == CAM_FIX_STATE) {
                imgState = CAM_NORMAL_STATE
                _cameraPramFixStateFlow.value = ImageModeType.NORMAL_IMAGE
            }
        }
    }

    /** The frame, while the current face coordinate is valid; otherwise null. */
    fun compareImageBitmap(bitmap: Bitmap?): Bitmap? = bitmap.takeIf { faceCoordinateFlow.value?.check == true }

    /**
     * Private codes for the two camera modes that cameraParamUpdate switches between.
     */
    companion object {
        private const val CAM_FIX_STATE = 0
        private const val CAM_NORMAL_STATE = 1

        private var instance: CamFaceCoordinateExtractor? = null

        /**
         * Later calls return the existing instance and ignore the detector argument.
         */
        fun getInstance(detector: FaceDetector = com.prisavio.dm_data.utils.FaceDetector.detector): CamFaceCoordinateExtractor {
            return instance ?: synchronized(this) {
                instance ?: CamFaceCoordinateExtractor(detector).also {
                    instance = it
                }
            }
        }
    }
}
