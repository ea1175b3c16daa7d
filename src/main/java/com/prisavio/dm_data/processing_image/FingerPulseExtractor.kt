/*
 * Turns camera finger frames into per-frame colour means and finger and camera-fix flags. The
 * coroutine started by start takes one frame from BufferCam.fingerImgQue per pass, about every 10
 * ms. It runs the native finger check on the frame and averages each channel with OpenCV. It
 * queues the result and publishes it on overFlowCheckFlow and fingerAttachedFlow, while
 * getCamParamFix updates camParamFixFlow. The same pass then moves one queued sample to pulseFlow,
 * and also to chartFlow when chartShow is set. The motion flag comes from outside through
 * setMotionDt.
 */
package com.prisavio.dm_data.processing_image

import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.BufferCam
import com.prisavio.dm_data.utils.MeasureType
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.opencv.core.Core

internal class FingerPulseExtractor private constructor(
    private val measureType: MeasureType,
    private val chartShow: Boolean = false,
) {

    companion object {
        private const val CAM_FIX_STATE = 0
        private const val CAM_NORMAL_STATE = 1

        private var instance: FingerPulseExtractor? = null
        fun getInstance(measureType: MeasureType, chartShow: Boolean = false): FingerPulseExtractor {
            return synchronized(this) {
                // The held instance is reused only when both arguments match; otherwise a new one
                // is built, the previous one's loop is cancelled and the new one replaces it. The
                // new instance is not started here.
                instance?.takeIf { it.measureType == measureType && it.chartShow == chartShow }
                    ?: FingerPulseExtractor(
                        measureType = measureType,
                        chartShow = chartShow,
                    ).also {
                        instance?.cancel()
                        instance = it
                    }
            }
        }
    }

    private val _chartFlow = MutableStateFlow(DataRGB())
    val chartFlow = _chartFlow.asStateFlow()

    private val _pulseFlow = MutableStateFlow(DataRGB())
    val pulseFlow = _pulseFlow.asStateFlow()

    private val _overFlowCheckFlow = MutableStateFlow(DataRGB())
    val overFlowCheckFlow = _overFlowCheckFlow.asStateFlow()

    private val _camParamFixFlow = MutableStateFlow(false)
    val camParamFixFlow = _camParamFixFlow.asStateFlow()

    private val _fingerAttachedFlow = MutableStateFlow(false)
    val fingerAttachedFlow = _fingerAttachedFlow.asStateFlow()

    private var mFingerDt = false
    private var mMotionDt = false
    private var mProxiDt = false

    private var motionCount = 0

    /**
     * Hands samples from getFingerState to getRGBData; both run in turn in the same loop
     * coroutine, so each pass adds at most one sample and removes at most one.
     */
    private val signalImgQueue: Queue<DataRGB> = LinkedList()

    /**
     * Starts in the normal state, so the first frame that meets the fix conditions emits true on
     * camParamFixFlow.
     */
    private var imgState = CAM_NORMAL_STATE

    private var dataJob: Job? = null

    fun start() {
        // This guard stops repeated calls from launching a second loop; cancel clears dataJob so
        // that start can launch again.
        if (dataJob == null) {
            dataJob = CoroutineScope(Dispatchers.Default).launch {
                while(isActive){
                    getFingerState()
                    getRGBData()
                    delay(10L)
                }
            }
        }
    }

    private suspend fun getFingerState() {
        withContext(Dispatchers.IO){
            BufferCam.fingerImgQue?.let { queue ->
                if (queue.isNotEmpty()){
                    val dt = queue.poll()

                    mFingerDt = AlgorithmsCPP.getFingerDetectNav(dt.mat.nativeObjAddr, 30)

                    // Core.mean averages each channel over the whole frame; its first three values
                    // become sigR, sigG and sigB.
                    val rgb = Core.mean(dt.mat).`val`

                    signalImgQueue.add(
                        DataRGB(sigR = rgb[0], sigG = rgb[1], sigB = rgb[2], time = dt.timestamp, qualityCheck = mFingerDt)
                    )

                    _overFlowCheckFlow.value = DataRGB(sigR = rgb[0], sigG = rgb[1], sigB = rgb[2], time = dt.timestamp, qualityCheck = mFingerDt)

                    getCamParamFix()

                    _fingerAttachedFlow.value = mFingerDt
                }
            }
        }
    }

    private suspend fun getRGBData(){
        withContext(Dispatchers.IO){
            if (signalImgQueue.isNotEmpty()){
                val rgb = signalImgQueue.poll()

                rgb?.let{
                    _pulseFlow.value = rgb

                    if (chartShow)
                        _chartFlow.value = rgb
                }
            }
        }
    }

    fun cancel(){
        dataJob?.cancel()
        dataJob = null
    }

    // 손가락 감지, 전화기 고정, 움직임 안함
    private fun getCamParamFix() {
        // The flow is written only on a change of state: true on entering the fixed state and
        // false on leaving it. The finger type needs both the finger flag and the motion flag;
        // other types need only the finger flag. For example, with the finger type, finger true
        // and motion false keeps the state normal or returns it to normal.
        if (measureType == MeasureType.MEASURE_TYPE_FINGER) {
            if (mFingerDt && mMotionDt) {
                if (imgState == CAM_NORMAL_STATE) {
                    // 수정하는중
                    _camParamFixFlow.value = true
                }
                imgState = CAM_FIX_STATE
            } else {
                if (imgState == CAM_FIX_STATE) {
                    // 수정 완료
                    _camParamFixFlow.value = false
                }
                imgState = CAM_NORMAL_STATE
            }
        } else {
            if (mFingerDt) {
                if (imgState == CAM_NORMAL_STATE) {
                    // 수정하는중
                    _camParamFixFlow.value = true
                }
                imgState = CAM_FIX_STATE
            } else {
                if (imgState == CAM_FIX_STATE) {
                    // 수정 완료
                    _camParamFixFlow.value = false
                }
                imgState = CAM_NORMAL_STATE
            }
        }
    }

    // Motion Detect
    fun getPositionCheck(dataACC: DataACC):Boolean{
        // Counts consecutive samples with accY above -2 and accZ above 1.5, and any other sample
        // resets the count. For example, six qualifying samples in a row make the sixth call
        // return true, and it stays true while samples keep qualifying.
        if (dataACC.accY > -2.0f && dataACC.accZ > 1.5f) {
            motionCount++
            if (motionCount > 5){
                return true
            }
        }else{
            motionCount = 0
        }
        return false
    }

    fun getPositionCheckChest(dataACC: DataACC):Boolean{
        // This check keeps no state: it is true when accY > 5 with accZ < 5, or when accY > 0 with
        // accZ > 3. For example, accY 2 with accZ 4 passes through the second branch.
        if (dataACC.accY > 5.0f && dataACC.accZ < 5.0f) {
            return true
        }else if(dataACC.accY > 0.0f && dataACC.accZ > 3.0f){
            return true
        }
        return false
    }

    fun setProxiDt(state: Boolean) {
        mProxiDt = state
    }

    fun setMotionDt(motionDetect: Boolean) {
        mMotionDt = motionDetect
    }
}
