/*
 * Turns raw camera frames into fixed-size face and chest crops for downstream consumers. Frames
 * polled from BufferCam.camImgQue are converted to an OpenCV Mat once per consumer and put on
 * private queues. A background loop then cuts a face crop into BufferCam.faceImgQue, from the
 * bounding box or, in mode 2, from contours. It also cuts a chest crop into BufferCam.chestImgQue,
 * placing both crops with the latest face data queued by setSubFaceCoordinate. With debugging on,
 * a second loop renders frames into a bitmap StateFlow; start must run before feeding face data,
 * and cancel tears down queues and jobs.
 */
package com.prisavio.dm_data.processing_camera

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.view.Surface
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.processing_image.AlgorithmsCPP
import com.prisavio.dm_data.struct.DataMat
import com.prisavio.dm_data.struct.FaceStruct
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.ReverseType
import com.google.mlkit.vision.face.FaceContour
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat

/**
 * The private constructor forces callers through getInstance, so one instance serves the process.
 */
class ProcessingImgFaceAcq private constructor(private val isDebuggingBitmap: Boolean = false) {

    private var detectorMode = 1
    /**
     * Latest debug frame, set only by displayBitmap on the main thread; null until the first frame
     * is rendered.
     */
    private val _processingImageBitmapFlow = MutableStateFlow<Bitmap?>(null)
    val processImageBitmapFlow = _processingImageBitmapFlow.asStateFlow()

    private var faceBitmapJob: Job? = null
    private var faceDataJob: Job? = null
    /**
     * Bounding box of the most recent face, shared by the face and chest stages and kept until a
     * newer FaceStruct replaces it, so crops reuse the last known position when no face arrives.
     */
    private var faceRect: Rect? = null


    /**
     * Filled from FaceStruct.allContours in mode 2; all five are assigned together, so when
     * faceContour is non-null the others are too, which the !! reads below rely on.
     */
    private var faceContour: FaceContour? = null
    private var rightEyeContour: FaceContour? = null
    private var leftEyeContour: FaceContour? = null
    private var upperMouseContour: FaceContour? = null
    private var lowerMouseContour: FaceContour? = null

    private var parameterQue: Queue<FaceStruct>? = null

    /**
     * Each frame queue holds its own Mat, so a stage can release what it polls without touching
     * the others.
     */
    private var imgFaceMatQue: Queue<DataMat>? = null
    private var imgChestMatQue: Queue<DataMat>? = null
    private var imgBitmapMatQue: Queue<DataMat>? = null

    /**
     * Reused across debug frames; sized once from the first frame.
     */
    private var bitmap: Bitmap? = null
    private var bitmapMat: Mat? = null
    /**
     * Written by setSubFaceCoordinate on the caller's thread and read by the crop stages on the
     * loop thread.
     */
    private var check = false
    private var mirrorState = false
    private var usbCamState = false
    @Suppress("UNUSED")
    private var recState = false
    companion object {
        private var instance: ProcessingImgFaceAcq? = null
        /**
         * Side lengths of the square face and chest crops, read whenever an output Mat is
         * allocated, so a change applies from the next frame.
         */
        var faceSize = 128
        var chestSize = 64
        /**
         * The isDebuggingBitmap of the first call wins; later calls get the existing instance
         * whatever they pass.
         */
        fun getInstance(isDebuggingBitmap: Boolean = false): ProcessingImgFaceAcq {
            return instance ?: synchronized(this) {
                instance ?: ProcessingImgFaceAcq(isDebuggingBitmap).also { instance = it }
            }
        }
    }

    /**
     * Jobs launch only when not already running, so calling start again without cancel keeps the
     * old loop with its original detectorMode and rotation. Resetting faceRect means no crop is
     * made until a new face arrives.
     */
    fun start(detectorMode: Int, rotation: Int) {
        faceRect = null
        startImgAcq()

        if (faceDataJob == null) {
            faceDataJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    getImgData()
                    getFaceImgData(detectorMode, rotation)
                    getChestImgData(rotation)
                    // Each pass moves at most one frame through each stage; the delay keeps the
                    // loop from spinning on empty queues.
                    delay(5)
                }
            }
        }
        if (isDebuggingBitmap && faceBitmapJob == null) {
            faceBitmapJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    displayBitmap(rotation)
                    // Runs slower than the producer loop; displayBitmap discards the backlog each
                    // time.
                    delay(20)
                }
            }
        }
    }

    /**
     * Converts one frame separately for each consumer because each stage releases its own Mat; the
     * bitmap copy is made only when debugging, since nothing else drains imgBitmapMatQue.
     */
    private suspend fun getImgData() {
        withContext(Dispatchers.Default) {
            BufferCam.camImgQue?.let { g ->
                if (g.isNotEmpty()) {
                    g.poll()?.let { img ->
                        imgFaceMatQue?.offer(getCamImgMat(img))
                        imgChestMatQue?.offer(getCamImgMat(img))
                        if(isDebuggingBitmap){
                            imgBitmapMatQue?.offer(getCamImgMat(img))
                        }
                    }
                }
            }
        }
    }

    private suspend fun getFaceImgData(detectorMode: Int, rotation: Int) {
        withContext(Dispatchers.Default) {
            // Face data is taken before the frame, so the crop uses the newest face position
            // available, not necessarily one from the same frame.
            parameterQue?.poll()?.let {
                // mode 2 extracts the face from its contours instead of the bounding box
                if (detectorMode == 2) {
                    // An empty contour list leaves the contours from an earlier frame in place.
                    if (it.allContours.isNotEmpty()) {
                        faceContour = it.allContours[0]
                        rightEyeContour = it.allContours[5]
                        leftEyeContour = it.allContours[6]
                        upperMouseContour = it.allContours[7]
                        lowerMouseContour = it.allContours[10]
                    }
                }
                faceRect = it.boundingBox
            }

            imgFaceMatQue?.let { g ->
                if (g.isNotEmpty()) {
                    imgFaceMatQue?.poll()?.let {imgmat->
                        val dst = Mat(faceSize, faceSize, CvType.CV_8UC3)
                        val mask = Mat(1, 1, CvType.CV_32FC3)
                        var flagCreated = false
                        // Mode 2 needs contours and other modes need faceRect; with neither,
                        // flagCreated stays false and the frame is dropped.
                        if(detectorMode == 2){
                            faceContour?.let { contour ->
                                val faceContour = convertPointToDoubleArray(contour.points)
                                val leftEyeContour = convertPointToDoubleArray(leftEyeContour!!.points)
                                val rightEyeContour = convertPointToDoubleArray(rightEyeContour!!.points)
                                val upperMouseContour = convertPointToDoubleArray(upperMouseContour!!.points)
                                val lowerMouseContour = convertPointToDoubleArray(lowerMouseContour!!.points)
                                flagCreated = AlgorithmsCPP.getFaceHollImgByteArrayNav(
                                    imgmat.mat.nativeObjAddr,
                                    dst.nativeObjAddr,
                                    mask.nativeObjAddr,
                                    faceContour,
                                    leftEyeContour, rightEyeContour,
                                    upperMouseContour,lowerMouseContour,
                                    rotation,imgmat.fliplr)
                            }
                        }else{
                            // The rect goes in as right, top, left, bottom, then its center; this
                            // path passes usbCamState where mode 2 passes the frame's fliplr.
                            faceRect?.let {rect->
                                flagCreated = AlgorithmsCPP.getFaceImgByteArrayNav(imgmat.mat.nativeObjAddr, dst.nativeObjAddr,mask.nativeObjAddr,
                                    rect.right,rect.top,
                                    rect.left,rect.bottom,
                                    rect.centerX(),rect.centerY(),
                                    rotation,usbCamState)
                            }
                        }
                        // On success the crop and mask are handed to the faceImgQue consumer;
                        // otherwise they are released here, and the source frame is released
                        // either way.
                        if (flagCreated) BufferCam.faceImgQue?.offer(DataMat(dst,imgmat.timestamp,imgmat.fliplr,mask))
                        else { dst.release(); mask.release() }
                        imgmat.mat.release()
                    }
                }
            }
        }
    }

    private suspend fun getChestImgData(rotation: Int) {
        withContext(Dispatchers.Default) {
            imgChestMatQue?.let { g ->
                if (g.isNotEmpty()) {
                    // Allocated before the poll; queued records whether dst was handed downstream,
                    // so it is released otherwise.
                    val dst = Mat(chestSize, chestSize, CvType.CV_8UC1)
                    var queued = false
                    imgChestMatQue?.poll()?.let { imgmat ->
                        faceRect?.let {
                           if( AlgorithmsCPP.getChestImgByteArrayNav(imgmat.mat.nativeObjAddr, dst.nativeObjAddr,
                               it.centerX(),it.centerY(),
                               it.width(),it.height(),
                               rotation,check,usbCamState,mirrorState))
                            {
                                // offer yields null when chestImgQue has been set to null, which
                                // counts as not queued.
                                queued = BufferCam.chestImgQue?.offer(DataMat(dst,imgmat.timestamp,false,null)) == true
                            }
                        }
                        imgmat.mat.release()
                    }
                    if (!queued) dst.release()
                }
            }
        }
    }

    /**
     * Runs on Main since it writes the bitmap flow and reuses the shared bitmap; it shows the
     * oldest waiting frame and releases all the rest.
     */
    private suspend fun displayBitmap(rotation: Int) {
        withContext(Dispatchers.Main) {
            imgBitmapMatQue?.let { g ->
                if (g.isNotEmpty()) {
                    imgBitmapMatQue?.poll()?.let { imgmat ->
                        bitmapUpdate(imgmat,rotation)
                        imgmat.mat.release()
                    }
                    drainAndRelease(imgBitmapMatQue)
                }
            }
        }
    }

    /**
     * Empties and nulls the queues before cancelling the jobs; resetting the job fields to null
     * lets a later start launch fresh loops.
     */
    fun cancel() {
        stopImgAcq()
        faceDataJob?.cancel()
        faceDataJob = null
        faceBitmapJob?.cancel()
        faceBitmapJob = null
    }

    /**
     * Creates each queue on first use and empties it otherwise, so frames from a previous session
     * are not processed.
     */
    fun startImgAcq(){
        BufferCam.camActivate = true
        if(BufferCam.camImgQue == null) BufferCam.camImgQue = ConcurrentLinkedQueue()
        BufferCam.camImgQue?.clear()
        if(BufferCam.faceImgQue == null) BufferCam.faceImgQue = ConcurrentLinkedQueue()
        BufferCam.faceImgQue?.clear()
        if(BufferCam.chestImgQue == null) BufferCam.chestImgQue = ConcurrentLinkedQueue()
        BufferCam.chestImgQue?.clear()

        if(imgFaceMatQue == null) imgFaceMatQue = ConcurrentLinkedQueue()
        imgFaceMatQue?.clear()
        if(imgChestMatQue == null) imgChestMatQue = ConcurrentLinkedQueue()
        imgChestMatQue?.clear()

        if(parameterQue == null) parameterQue = ConcurrentLinkedQueue()
        parameterQue?.clear()

        if(imgBitmapMatQue == null) imgBitmapMatQue = ConcurrentLinkedQueue()
        imgBitmapMatQue?.clear()
    }
    /**
     * Frames left in the private queues have their native memory released, while the BufferCam
     * queues and parameterQue are only cleared. Nulling the queues turns every ?. access in the
     * loops into a no-op until startImgAcq runs again.
     */
    fun stopImgAcq(){
        BufferCam.camActivate = false
        BufferCam.camImgQue?.clear()
        BufferCam.camImgQue = null
        BufferCam.faceImgQue?.clear()
        BufferCam.faceImgQue = null
        BufferCam.chestImgQue?.clear()
        BufferCam.chestImgQue = null
        drainAndRelease(imgFaceMatQue)
        imgFaceMatQue = null
        drainAndRelease(imgChestMatQue)
        imgChestMatQue = null
        parameterQue?.clear()
        parameterQue = null
        drainAndRelease(imgBitmapMatQue)
        imgBitmapMatQue = null
    }
    /**
     * Polls until empty, releasing each Mat; a null queue ends the loop at once.
     */
    private fun drainAndRelease(que: Queue<DataMat>?) {
        while (true) {
            val item = que?.poll() ?: break
            item.mat.release()
        }
    }
    /**
     * Row 0 collects x values and row 1 y values: points (1,2),(3,4) give [[1,3],[2,4]], and an
     * empty list gives two empty rows.
     */
    private fun convertPointToDoubleArray(data: List<PointF>): Array<FloatArray> {
        val data_array = Array(2) { FloatArray(data.size) }
        data.forEachIndexed { index, v ->
            data_array[0][index] = v.x
            data_array[1][index] = v.y
        }
        return data_array
    }

    /**
     * The REVERSE_X test both tells the native conversion to mirror and is stored as fliplr, which
     * the face stage passes on later.
     */
    private fun getCamImgMat(imgSturct: ImgStruct): DataMat {
        val dst = Mat()
        AlgorithmsCPP.getDataFromByteArrayNav(imgSturct.bytearray,imgSturct.width,imgSturct.height,
            dst.nativeObjAddr, imgSturct.bitmapReverseType == ReverseType.REVERSE_X
        )
        return DataMat(dst,imgSturct.timestamp, imgSturct.bitmapReverseType == ReverseType.REVERSE_X)
    }

    /**
     * The usb and mirror flags are overwritten on every call, so relying on the defaults resets
     * them to false.
     */
    fun setSubFaceCoordinate(check:Boolean,faceStruct: FaceStruct?, usbCheck:Boolean = false, mirrorCheck: Boolean = false){
        this.check = check
        // Ignored before startImgAcq() or after stopImgAcq(), since the queue is then null; a
        // frame without a face adds nothing.
        faceStruct?.let { parameterQue?.offer(it) } // 정보를 담아주기
        usbCamState = usbCheck
        mirrorState = mirrorCheck

    }

    fun setRecordingState(state:Boolean,detectorMode: Int){
        recState = state
        this.detectorMode = detectorMode
    }

    /**
     * Bitmap size is fixed by the first frame: for ROTATION_90 width and height swap, so a 640x480
     * Mat gives a 480x640 bitmap; later sizes or rotations are not rechecked.
     */
    private fun bitmapUpdate(dataMat: DataMat, rotation: Int){
        if(bitmap == null){
            bitmap = if(rotation == Surface.ROTATION_90){
                Bitmap.createBitmap(dataMat.mat.height(), dataMat.mat.width(), Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(dataMat.mat.width(), dataMat.mat.height(), Bitmap.Config.ARGB_8888)
            }
        }
        bitmap?.let {
            if(rotation == Surface.ROTATION_90){
                convertMat2Bitmap(dataMat.mat,it,rotation)
            } else {
                Utils.matToBitmap(dataMat.mat, it)
            }
            // The flow gets createBitmap(it), not the field itself, which the next frame
            // overwrites in place.
            _processingImageBitmapFlow.value = Bitmap.createBitmap(it)
        }
    }
    /**
     * Copies the input into the reused bitmapMat, mirrors it left-right and rotates it clockwise,
     * turning a W x H Mat into H x W to match the swapped bitmap.
     */
    private fun convertMat2Bitmap(input:Mat,bitmap: Bitmap,rotation: Int){
        if(bitmapMat == null) bitmapMat = Mat()
        bitmapMat?.let {mat->
            input.convertTo(mat,input.type())
            if(rotation == Surface.ROTATION_90){
                Core.flip(mat, mat, 1)
                Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE)
            }
            Utils.matToBitmap(mat, bitmap)
        }
    }

}
