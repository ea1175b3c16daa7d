/*
 * Turns face frames from the shared camera buffer into a pulse signal, publishing colour samples,
 * pulse samples, a throttled chart value and a preview bitmap through state flows. start launches
 * up to three coroutines that each loop with a 30 ms delay. The data loop takes frames from
 * BufferCam.faceImgQue, passes each frame Mat and pulseMat by native address to
 * AlgorithmsCPP.getFaceCHROMValNav, and feeds two private queues. The chart and bitmap loops drain
 * those queues. cancel stops every loop and drops the queues, so start must run again before
 * anything is produced.
 */
package com.prisavio.dm_data.processing_image

import android.content.res.AssetManager
import android.graphics.Bitmap
import com.prisavio.dm_data.data.Signal
import com.prisavio.dm_data.struct.DataMat
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.BufferCam
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.LinkedList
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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * The constructor is private, so getInstance is the only way to get an instance.
 */
class PulseSignalExtractor private constructor(
    private val bitmapShow: Boolean = false, private val chartShow: Boolean = false
) {
    /**
     * This queue is null before start and after cancel. The safe-call offers in getData then skip
     * it.
     */
    private var faceBmpQueue: Queue<DataMat>? = null
    private var faceChartQueue: Queue<Signal>? = null

    /**
     * This public flag is stamped onto every emitted DataRGB and Signal. Nothing in this class
     * changes it.
     */
    var check = false

    /**
     * This one 64x64 target is overwritten on every preview. dispBitmap publishes a copy so that
     * collectors never see a later overwrite.
     */
    private val bitmap: Bitmap = Bitmap.createBitmap(
        64, 64, Bitmap.Config.ARGB_8888
    )
    /**
     * This 1x1 float Mat receives the native result, and its value at (0,0) is read right after
     * each call.
     */
    private val pulseMat: Mat = Mat.zeros(1, 1, CvType.CV_32FC1)

    /**
     * Holds the timestamp of the last frame that had an rgb Mat.
     */
    private var timeCheck: Long = 0L

    private var dataJob: Job? = null
    private var chartJob: Job? = null
    private var bitmapJob: Job? = null

    private val _bitmapFlow = MutableStateFlow<Bitmap?>(null)
    val bitmapFlow: StateFlow<Bitmap?> = _bitmapFlow.asStateFlow()

    private val _chartSignalFlow = MutableStateFlow(Signal())
    val chartSignalFlow: StateFlow<Signal> = _chartSignalFlow.asStateFlow()

    private val _pulseSignalFlow = MutableStateFlow(Signal())
    val pulseSignalFlow: StateFlow<Signal> = _pulseSignalFlow.asStateFlow()

    private val _rgbSignalFlow = MutableStateFlow(DataRGB())
    val rgbSignalFlow: StateFlow<DataRGB> = _rgbSignalFlow.asStateFlow()

    companion object {
        @Volatile
        private var instance: PulseSignalExtractor? = null

        // The flags only take effect on the first call. Every later call returns the existing
        // instance unchanged, and the @Volatile field with the synchronized re-check keeps
        // concurrent first calls from creating two instances.
        fun getInstance(
            bitmapShow: Boolean = false, chartShow: Boolean = false
        ): PulseSignalExtractor {
            return instance ?: synchronized(this) {
                instance ?: PulseSignalExtractor(bitmapShow, chartShow).also { instance = it }
            }
        }
    }

    /**
     * Each call replaces the private queues, but a loop is launched only if its job is null.
     * Repeated calls therefore add no loops, and the bitmap loop keeps the rotation it was first
     * given.
     */
    fun start(rotation: Int) {
        startAcq()
        if (dataJob == null) {
            dataJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    getData()
                    delay(30L)
                }
            }
        }
        if (chartShow && chartJob == null) {
            chartJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    dispChart()
                    delay(30L)
                }
            }
        }
        if (bitmapShow && bitmapJob == null) {
           bitmapJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    dispBitmap(rotation)
                    delay(30L)
                }
            }
        }
    }

    /**
     * Maps the asset read-only, from its start offset for its declared length.
     */
    private fun loadModelFile(assetManager: AssetManager): MappedByteBuffer {
        return assetManager.openFd("rPPGModel.tflite").run {
            FileInputStream(fileDescriptor).channel.map(
                FileChannel.MapMode.READ_ONLY, startOffset, declaredLength
            )
        }
    }

    /**
     * Handles at most one frame per call, and does nothing while the buffer is null or empty.
     */
    private suspend fun getData() {
        withContext(Dispatchers.Default) {
            val faceImgQue = BufferCam.faceImgQue
            if (!faceImgQue.isNullOrEmpty()) {
                val dataMat = faceImgQue.poll()
                if (dataMat != null) {
                    val baseMat = dataMat.rgb
                    if (baseMat != null) {
                        // Only frames newer than the last processed one produce a sample
                        if (dataMat.timestamp - timeCheck > 0) {
                            // Only pixel (0,0) of the rgb Mat is read, one value per channel.
                            _rgbSignalFlow.value = DataRGB(
                                baseMat.get(0,0)[0],
                                baseMat.get(0,0)[1],
                                baseMat.get(0,0)[2],
                                dataMat.timestamp,
                                check
                            )
                            AlgorithmsCPP.getFaceCHROMValNav(baseMat.nativeObjAddr, pulseMat.nativeObjAddr)
                            val signal = Signal(pulseMat.get(0, 0)[0].toFloat(), dataMat.timestamp, check)
                            _pulseSignalFlow.value = signal
                            if(chartShow) faceChartQueue?.offer(signal)
                            if (bitmapShow) faceBmpQueue?.offer(dataMat)
                        }
                        // This is updated even for frames that were skipped. For example, after
                        // 100 comes a frame at 90: it is dropped and timeCheck becomes 90, so a
                        // later frame at 95 passes.
                        timeCheck = dataMat.timestamp
                    }
                }
            }
        }
    }

    /**
     * Publishes the oldest queued sample and then clears the rest. The chart therefore gets at
     * most one value per cycle, and samples that arrive between the poll and the clear are lost.
     */
    private suspend fun dispChart() {
        withContext(Dispatchers.Default) {
            if (!faceChartQueue.isNullOrEmpty()) {
                faceChartQueue?.poll()
                    ?.let { _chartSignalFlow.value = it }
                faceChartQueue?.clear()
            }
        }
    }

    private suspend fun dispBitmap(rotation: Int) {
        withContext(Dispatchers.Default) {
            if (!faceBmpQueue.isNullOrEmpty()) {
                faceBmpQueue?.poll()?.let {
                    convertMat2Bitmap(it.mat, bitmap, rotation)
                    _bitmapFlow.value = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                    // The displayed frame's Mat is released here, after it has been copied
                    // into the shared bitmap.
                    it.mat.release()
                }
                // Releases every remaining Mat so that frames skipped for display still free their
                // native memory.
                while (true) {
                    faceBmpQueue?.poll()?.let { it.mat.release() } ?: break
                }
            }
        }
    }

    /**
     * BufferCam.faceImgQue is set to null here, and startAcq only clears it. getData therefore
     * stays idle until something else assigns that queue again.
     */
    fun cancel() {
        BufferCam.faceImgQue?.clear()
        BufferCam.faceImgQue = null
        dataJob?.cancel()
        dataJob = null
        chartJob?.cancel()
        chartJob = null
        bitmapJob?.cancel()
        bitmapJob = null
        faceBmpQueue?.clear()
        faceBmpQueue = null
        faceChartQueue?.clear()
        faceChartQueue = null
    }

    private fun startAcq() {
        BufferCam.faceImgQue?.clear()
        faceBmpQueue = ConcurrentLinkedQueue<DataMat>().apply {
            clear()
        }
        faceChartQueue = ConcurrentLinkedQueue<Signal>().apply {
            clear()
        }
    }

    /**
     * Resizes the Mat to the bitmap's size. With rotation 1 it mirrors horizontally and then turns
     * 90° clockwise, which keeps the 64x64 shape.
     */
    private fun convertMat2Bitmap(input: Mat, bitmap: Bitmap, rotation: Int) {
        val wider = Mat()
        val alpha = Mat()
        val mergeList = ArrayList<Mat>()

        Imgproc.resize(input, wider, Size(bitmap.width.toDouble(), bitmap.height.toDouble()))

        if (rotation == 1) {
            Core.flip(wider, wider, 1) // Horizontal image flip
            Core.rotate(wider, wider, Core.ROTATE_90_CLOCKWISE)
        }
        wider.convertTo(wider, CvType.CV_8UC3)

        // Alpha channel derived from the first channel: non-zero pixels become opaque
        Core.split(wider, mergeList)
        // With threshold 0, any first-channel value above 0 becomes 255 and 0 stays 0. A pixel
        // whose first channel is 0 is therefore fully transparent.
        Imgproc.threshold(mergeList[0], alpha, 0.0, 255.0, Imgproc.THRESH_BINARY)
        mergeList.add(alpha)
        Core.merge(mergeList, wider)

        Utils.matToBitmap(wider, bitmap)

        wider.release()
        alpha.release()
        mergeList.forEach { it.release() }
        mergeList.clear()
    }
}
