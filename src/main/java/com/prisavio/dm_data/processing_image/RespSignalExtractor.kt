/*
 * Pulls chest camera frames from the shared buffer, runs the native respiration routine on each
 * frame newer than the last one seen, and publishes the resulting Signal through state flows.
 * start() first resets the hand-off queues. It then launches a polling loop on Default and, when
 * enabled, Main-thread loops that forward one signal to the chart flow and one frame as a 64x64
 * bitmap per tick. Frames reach the bitmap loop through a concurrent queue, and whichever side
 * holds a Mat last releases it. cancel() stops the loops, drops the queues and frees native state,
 * resetting jobs to null so start() can launch again.
 */
package com.prisavio.dm_data.processing_image

import android.graphics.Bitmap
import android.view.Surface
import com.prisavio.dm_data.data.Signal
import com.prisavio.dm_data.struct.DataMat
import com.prisavio.dm_data.utils.BufferCam
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * Only reachable through getInstance, so the two display flags are fixed by whichever call creates
 * the instance first.
 */
class RespSignalExtractor private constructor(
    private val bitmapShow: Boolean = false,
    private val chartShow: Boolean = false
){
    /**
     * 싱글톤 변수
     */
    companion object{
        /**
         * Volatile plus the second null check inside synchronized keeps concurrent first calls
         * from building two instances.
         */
        @Volatile private var instance : RespSignalExtractor? = null
        fun getInstance(bitmapShow: Boolean = false, chartShow: Boolean = false) =
            instance ?: synchronized(this){
                instance ?: RespSignalExtractor(bitmapShow, chartShow).also { instance = it }
            }
    }

    /**
     * Passed to the native call and stored in every Signal produced while it is set.
     */
    var check = false

    private var dataJob : Job? = null
    private var chartJob : Job? = null
    private var bitmapJob : Job? = null

    /**
     * Timestamp of the last polled frame; a frame whose timestamp is not greater is released
     * unprocessed, e.g. last 1000 and next 1000 means skip.
     */
    private var timeCheck : Long = 0

    // bitmapShow
    private val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
    private var chestBmpQueue: Queue<DataMat>? = null

    /** bitmapShow */
    private val _bitmapFlow = MutableStateFlow<Bitmap?>(null)
    val bitmapFlow : StateFlow<Bitmap?> = _bitmapFlow.asStateFlow()

    // chartShow
    private var chestChartQueue : Queue<Signal>? = null

    /** chartShow */
    private val _chartSignalFlow = MutableStateFlow(Signal())
    val chartSignalFlow : StateFlow<Signal> = _chartSignalFlow.asStateFlow()

    private val _respSignalFlow = MutableStateFlow(Signal())
    val respSignalFlow : StateFlow<Signal> = _respSignalFlow.asStateFlow()

    fun start(rotation: Int) {
        // 각 객체 기본 정의
        startAcq()

        // Prevents a second data loop if start() runs twice, though startAcq() still replaces the
        // queues.
        if (dataJob == null){
            dataJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive){
                    getData(rotation)
                    delay(5)
                }
            }
        }

        if (chartShow && chartJob == null) {
            chartJob = CoroutineScope(Dispatchers.Main).launch {
                while (isActive){
                    dispChart()
                    delay(10)
                }
            }
        }

        if (bitmapShow && bitmapJob == null) {
            bitmapJob = CoroutineScope(Dispatchers.Main).launch {
                while (isActive){
                    dispBitmap(rotation)
                    delay(10)
                }
            }
        }
    }

    private suspend fun getData(rotation: Int) = withContext(Dispatchers.Default){
        val chestImgQue = BufferCam.chestImgQue
        if (chestImgQue != null && !chestImgQue.isEmpty()){
            // Takes the head of the queue; the drain loop below then releases the rest, so with
            // three queued frames one is processed and two are dropped.
            var matData = chestImgQue.poll()

            matData?.let {
                if (it.timestamp - timeCheck > 0){
                    val resp = AlgorithmsCPP.getRespiSignalNav(it.mat.nativeObjAddr, rotation, check)
                    val resSignal = Signal(resp.toFloat(), it.timestamp, check)
                    _respSignalFlow.value = resSignal

                    if (chartShow) chestChartQueue?.offer(resSignal)
                    // The Mat survives only when the bitmap queue accepts it; otherwise it is
                    // released here.
                    if (!(bitmapShow && chestBmpQueue?.offer(it) == true)) it.mat.release()
                } else {
                    it.mat.release()
                }
                // Updated for skipped frames too.
                timeCheck = it.timestamp
            }
        }

        // Runs even when nothing was processed, releasing any frames that arrived meanwhile.
        while (true) {
            val dropped = BufferCam.chestImgQue?.poll() ?: break
            dropped.mat.release()
        }
    }

    private suspend fun dispChart() = withContext(Dispatchers.Main){
        if (chestChartQueue != null && !chestChartQueue!!.isEmpty()){
            val signal = chestChartQueue?.poll()
            signal?.let {
                _chartSignalFlow.value = it
            }

            // Clearing after the poll means the chart receives at most one signal per 10 ms tick.
            chestChartQueue?.clear()
        }
    }

    private suspend fun dispBitmap(rotation: Int) = withContext(Dispatchers.Main){
        if (chestBmpQueue != null && !chestBmpQueue!!.isEmpty()){
            var mat = chestBmpQueue?.poll()
            mat?.let {
                convertMat2Bitmap(it.mat, bitmap, rotation)
                // Publishes a copy because the shared bitmap is overwritten on the next tick.
                _bitmapFlow.value = bitmap.copy(Bitmap.Config.ARGB_8888, false)

                it.mat.release()
            }

            // Dropped frames are cleared and their Mats released.
            while (true) {
                val dropped = chestBmpQueue?.poll() ?: break
                dropped.mat.release()
            }
        }
    }

    /**
     * 종료시 각종 객체 해제
     * */
    fun cancel() {
        // 각종 큐 해제
        BufferCam.chestImgQue?.clear()
        // With the buffer null, getData finds no frames until the buffer is set again.
        BufferCam.chestImgQue = null

        // 데이터 작업 취소
        dataJob?.cancel()
        dataJob = null

        chartJob?.cancel()
        chartJob = null

        bitmapJob?.cancel()
        bitmapJob = null

        // 시각화용 큐 해제
        chestBmpQueue?.clear()
        chestBmpQueue = null

        chestChartQueue?.clear()
        chestChartQueue = null

        // CPP 메모리 해제
        AlgorithmsCPP.localRespiReleaseNav()
    }

    private fun startAcq() {
        BufferCam.chestImgQue?.clear()

        chestBmpQueue = ConcurrentLinkedQueue()
        chestBmpQueue?.clear()

        chestChartQueue = ConcurrentLinkedQueue()
        chestChartQueue?.clear()
    }

    /**
     * Resizes to the bitmap size. For ROTATION_90 it mirrors horizontally and rotates clockwise,
     * then converts to 8-bit so matToBitmap can fill the passed bitmap in place.
     */
    private fun convertMat2Bitmap(input: Mat, bitmap: Bitmap, rotation: Int) {

        val resizeImg = Mat()
        Imgproc.resize(
            input,
            resizeImg,
            org.opencv.core.Size(bitmap.width.toDouble(), bitmap.height.toDouble())
        )

        if (rotation == Surface.ROTATION_90) {
            Core.flip(resizeImg, resizeImg, 1)
            Core.rotate(resizeImg, resizeImg, Core.ROTATE_90_CLOCKWISE)
        }

        resizeImg.convertTo(resizeImg, CvType.CV_8UC3)
        Utils.matToBitmap(resizeImg, bitmap)

        resizeImg.release()
    }
}
