/*
 * Runs a background loop that turns raw camera frames into OpenCV matrices. start creates or
 * clears the shared camImgQue in BufferCam and launches one coroutine. Each pass of that coroutine
 * polls one ImgStruct, converts it into a Mat through the native getDataFromByteArrayNav, offers
 * the resulting DataMat to fingerImgQue, then pauses 5 ms. cancel stops the loop and waits for it
 * before it releases native state and drops both queues, so start must be called again to resume.
 */
package com.prisavio.dm_data.processing_camera

import android.util.Log
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.processing_image.AlgorithmsCPP
import com.prisavio.dm_data.struct.DataMat
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.ReverseType
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.opencv.core.Mat

class ProcessingImgFingerAcq {

    companion object {
        private var instance: ProcessingImgFingerAcq? = null
        /**
         * Double-checked lazy creation: the second null check inside the lock stops two threads
         * that both saw null from each building an instance.
         */
        fun getInstance(): ProcessingImgFingerAcq {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = ProcessingImgFingerAcq()
                }
            }
            return instance!!
        }
    }

    /**
     * Handle of the polling coroutine. Null means no loop is running, which is how start avoids
     * launching a second one.
     */
    private var dataJob: Job? = null

    fun start() {
        if (BufferCam.camImgQue == null) {
            BufferCam.camImgQue = ConcurrentLinkedQueue()
        }
        // Clearing drops frames queued before this start, so the loop only handles frames offered
        // afterwards.
        BufferCam.camImgQue?.clear()

        if (dataJob == null) {
            dataJob = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    getFingerData()
                    delay(5)
                }
            }
        }
    }

    private suspend fun getFingerData() {
        withContext(Dispatchers.IO) {
            BufferCam.camImgQue?.let {
                // Only one frame is taken per pass, so with the 5 ms pause the loop handles at
                // most about 200 frames per second.
                if (it.isNotEmpty()) {
                    it.poll()?.let { imgStruct ->
                        val matData = getCamImgMat(imgStruct)
                        // The queue is recreated here because cancel sets it to null.
                        if (BufferCam.fingerImgQue == null) {
                            BufferCam.fingerImgQue = ConcurrentLinkedQueue()
                        }
                        BufferCam.fingerImgQue?.offer(matData)
                    }
                }
            }
        }
    }

    fun cancel() {
        // Waits for a conversion in progress, so the native state is released after it.
        runBlocking { dataJob?.cancelAndJoin() }
        // Resetting the handle lets a later start launch a fresh loop.
        dataJob = null
        try {
            AlgorithmsCPP.dataAcquisitionRelaseNav()
            BufferCam.camImgQue?.clear()
            BufferCam.camImgQue = null
            BufferCam.fingerImgQue?.clear()
            BufferCam.fingerImgQue = null
        } catch (e: Exception) {
            Log.e("ProcessingImgFingerAcq", e.stackTraceToString())
        }
    }

    //==============================================================================================
    // Get camera frame data

    private fun getCamImgMat(imgStruct: ImgStruct): DataMat {
        // The native call fills this empty Mat through its address. The last argument is true only
        // when the frame's reverse type is REVERSE_X.
        val mat = Mat()
        AlgorithmsCPP.getDataFromByteArrayNav(
            imgStruct.bytearray,
            imgStruct.width,
            imgStruct.height,
            mat.nativeObjAddr,
            imgStruct.bitmapReverseType == ReverseType.REVERSE_X
        )
        return DataMat(mat, imgStruct.timestamp, false)
    }
}
