/*
 * Collects camera colour samples, pulse, respiration and motion-sensor samples during one timed
 * measurement, then derives heart-rate, HRV, respiration, SpO2, arrhythmia and blood-pressure
 * values from them. The finger or pulse stream drives the clock: its first sample fixes a start
 * time, recLeng is the scaled time since then minus readyTime, and recCurrentTime sums the gaps
 * between accepted samples. countFlow publishes that progress, and completeFlow turns true once
 * recCurrentTime reaches measureTime, which also clears mRecStart. Clearing mRecStart stops every
 * stack method. The other stack methods only record while recLeng is positive, so they follow that
 * clock. The analysis methods mostly pass arrays to AlgorithmsCPP, round the results to two
 * decimals and return 0.0 for null input.
 */
package com.prisavio.dm_data.processing_image

import com.prisavio.dm_data.data.Signal
import com.prisavio.dm_data.processing_signal.EstimateBP
import com.prisavio.dm_data.processing_signal.Spectrum
import com.prisavio.dm_data.processing_signal.SplineInterpolator
import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataGYRO
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.utils.SaveUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * measureTime is the length of the recording, compared against recCurrentTime. readyTime is
 * subtracted from the elapsed time, so samples in the first readyTime units after the start only
 * count down. Both use the same scale as the time differences divided by 1,000,000.
 */
class BioSignalExtractor(measureTime: Int, readyTime: Int) {
    private val measureTime = measureTime
    private val readyTime = readyTime

    /**
     * Colour samples kept only while the finger or pulse clock is running and recLeng has not
     * passed measureTime.
     */
    val rgbSigs = ArrayList<DataRGB>()

    val fingerSigs = ArrayList<DataRGB>()

    val pulseSigs = ArrayList<Signal>()

    public val respiSigs = ArrayList<Signal>()
    public val respiAccSigs = ArrayList<DataACC>()
    public val respiGyroSigs = ArrayList<DataGYRO>()

    /**
     * Start stamp of the finger stream. It is null until the first sample and is moved forward
     * whenever a sample fails the quality check, which restarts the ready period.
     */
    private var fingerTime: Long? = null
    private var pulseTime: Long? = null
    /**
     * Shared by the finger and pulse paths and read by every gated stack method. It stays at or
     * below zero until the ready period has passed.
     */
    private var recLeng: Float = 0.0F
    private var recCurrentTime = 0.0F

    /**
     * True while samples may still be collected. It becomes false when the measurement completes,
     * and after that clearData does nothing.
     */
    private var mRecStart: Boolean = true
    /**
     * Quality-checked colour samples taken while recLeng is still zero or negative, that is,
     * before recording proper.
     */
    private val preRgbSigs = ArrayList<DataRGB>()

    private val _countFlow = MutableStateFlow(0.0F)
    public val countFlow: StateFlow<Float> = _countFlow.asStateFlow()

    private val _completeFlow = MutableStateFlow(false)
    public val completeFlow: StateFlow<Boolean> = _completeFlow.asStateFlow()

    /**
     * Set when a measurement completes and reset by cancel.
     */
    private var mEndRecord = false;

    fun stackFingerSignal(rgbSig: DataRGB) {
        // The first call only stores the start time. Later calls measure against it.
        if (fingerTime != null) {
            fingerTime?.let { fTime ->
                if (rgbSig.qualityCheck && mRecStart) {
                    // Example: with fTime 0, readyTime 5 and a sample at 6,500,000, recLeng is 6.5
                    // - 5 = 1.5, so the sample is recorded.
                    recLeng = ((rgbSig.time - fTime) / (1000 * 1000f)) - readyTime
                    // Before any finger sample is stored, countFlow shows recLeng. This value is
                    // negative during the ready period, which gives a countdown, and
                    // recCurrentTime restarts at zero.
                    if (fingerSigs.size == 0) {
                        _countFlow.value = recLeng
                        recCurrentTime = 0.0F
                    }
                    if (recLeng > 0) {
                        // The first stored sample adds nothing. Each later one adds its gap from
                        // the previous stored sample, so recCurrentTime measures the span actually
                        // covered.
                        if (fingerSigs.size > 0) {
                            val temp: Float =
                                ((rgbSig.time - fingerSigs.last().time) / (1000 * 1000f))
                            recCurrentTime += temp
                        }
                        _countFlow.value = recCurrentTime
                        fingerSigs.add(rgbSig)
                    }
                } else {
                    // A bad-quality sample, or any sample after completion, resets the start so
                    // the ready period begins again.
                    fingerTime = rgbSig.time
                }
            }
        } else {
            fingerTime = rgbSig.time
        }
        // Checked on every call, so the completion flag is raised once on the first call where the
        // summed span reaches measureTime.
        if (mRecStart && measureTime <= recCurrentTime) {
            _completeFlow.value = true
            mRecStart = false
            mEndRecord = true
        }
    }

    fun stackPulseSignal(signal: Signal) {
        // Same clock logic as stackFingerSignal, but it keeps its own start time pulseTime and
        // list pulseSigs. It writes the same recLeng, recCurrentTime and flows.
        if (pulseTime != null) {
            pulseTime?.let { pTime ->
                if (signal.qualityCheck && mRecStart) {
                    recLeng = ((signal.time - pTime) / (1000 * 1000f)) - readyTime
                    if (pulseSigs.size == 0) {
                        _countFlow.value = recLeng
                        recCurrentTime = 0.0F
                    }
                    if (recLeng > 0) {
                        if (pulseSigs.size > 0) {
                            val temp: Float =
                                ((signal.time - pulseSigs.last().time) / (1000 * 1000f))
                            recCurrentTime += temp
                        }
                        _countFlow.value = recCurrentTime
                        pulseSigs.add(signal)
                    }
                } else {
                    pulseTime = signal.time
                }
            }
        } else {
            pulseTime = signal.time
        }
        if (mRecStart && measureTime <= recCurrentTime) {
            _completeFlow.value = true
            mRecStart = false
            mEndRecord = true
        }
    }


    /**
     * Colour samples are split by recLeng: at or below zero they go to the pre-recording buffer,
     * and above zero they go to rgbSigs.
     */
    fun stackRGBSignal(signal: DataRGB) {
        /*
            qualityCheck -> 신호 품질체크 함수
        * */
        // 리코딩 시작할때 Pre-rec 시그널 기록
        if (signal.qualityCheck && mRecStart && recLeng <= 0) {
            preRgbSigs.add(signal)
        }
        // recLeng.toInt() truncates, so with measureTime 30 a sample at recLeng 30.9 is still
        // accepted.
        if (signal.qualityCheck && mRecStart && recLeng > 0 && measureTime >= recLeng.toInt()) {
            rgbSigs.add(signal)
        }
    }

    /**
     * Respiration and motion samples use the same window as rgbSigs. The motion streams have no
     * quality flag to check.
     */
    fun stackRespiSignal(signal: Signal) {
        if (signal.qualityCheck && mRecStart && recLeng > 0 && measureTime >= recLeng.toInt()) respiSigs.add(
            signal
        )
    }

    fun stackRespiAccSignal(signal: DataACC) {
        if (mRecStart && recLeng > 0 && measureTime >= recLeng.toInt()) respiAccSigs.add(signal)
    }

    fun stackRespiGyroSignal(signal: DataGYRO) {
        if (mRecStart && recLeng > 0 && measureTime >= recLeng.toInt()) respiGyroSigs.add(signal)
    }

    fun clearData() {
        // Only resets while recording is allowed. After completion mRecStart is false, so the
        // collected data is kept and cancel then only clears mEndRecord.
        if (mRecStart) {
            // The flag is lowered while the lists are emptied and raised again afterwards.
            mRecStart = false
            preRgbSigs.clear()
            rgbSigs.clear()
            fingerSigs.clear()
            pulseSigs.clear()
            respiSigs.clear()
            respiAccSigs.clear()
            respiGyroSigs.clear()
            mRecStart = true
            fingerTime = null;
            pulseTime = null;

            recLeng = 0.0F
            _countFlow.value = 0f
        }
    }

    fun cancel() {
        clearData()
        mEndRecord = false
    }

    //---------------------------신호처리 함수--------------------------------
    fun meanHR(signal: DoubleArray?): Double {
        return signal?.let {
            // rint rounds half to even after scaling by 100. For example, 72.346 becomes 7234.6,
            // then 7235, then 72.35.
            Math.rint(AlgorithmsCPP.meanHRNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun meanRR(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.meanRRNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun stdRR(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.stdRRNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun SDSD(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.SDSDNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun SDNN(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.SDNNNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun RMSSD(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.RMSSDNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun pNN20(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.pNN20Nav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun pNN50(signal: DoubleArray?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.pNN50Nav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun physicalStressIndex(signal: Array<DoubleArray>?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.getPhysicalStressIndexNav(it) * 100.0) / 100.0
        } ?: 0.0
    }

    fun triangulerIndex(signal: Array<DoubleArray>?): Double {
        return signal?.let {
            Math.rint(AlgorithmsCPP.getTriangularIndexNav(signal) * 100.0) / 100.0
        } ?: 0.0
    }

    /**
     * Unlike the other wrappers, this one has no null path. The native result is always rounded to
     * two decimals.
     */
    fun mentalStressIndex(gender: Int, age: Int, psi: Double, tinn: Double): Double {
        return Math.rint(
            AlgorithmsCPP.getMentalPhysicalStressIndexNav(
                gender,
                age,
                psi,
                tinn
            ) * 100.0
        ) / 100.0
    }

    /**
     * Turns the green channel of each colour sample into a quality-passed Signal with the same
     * timestamp, keeping the order and count.
     */
    fun getStaticFingerSignal(rgbSigs: ArrayList<DataRGB>): ArrayList<Signal> {
        val sigs: ArrayList<Double> = ArrayList()
        val time: ArrayList<Long> = ArrayList()

        rgbSigs.forEach {
            sigs.add(it.sigG)
            time.add(it.time)
        }

        val pulse: ArrayList<Signal> = ArrayList()
        for (k in sigs.indices)
            pulse.add(Signal(sigs[k].toFloat(), rgbSigs[k].time, true))

        return pulse
    }

    fun tachogramSpectrum(signal: DoubleArray?): Array<DoubleArray>? {

        val rri = signal?.let {
            AlgorithmsCPP.getTachogramSpectrumNav(it)
        }
        return rri
    }

    /**
     * Keeps only samples whose time is strictly later than the previous sample. The first sample
     * is always skipped because the loop starts at index 1. The filtered values and times go to
     * the native RR-interval routine.
     */
    fun getRRInterval(mPulseSigs: ArrayList<Signal>): DoubleArray {
        val siganl: ArrayList<Double> = ArrayList()
        val time: ArrayList<Long> = ArrayList()

        (1 until mPulseSigs.size).forEach { idx ->
            if (mPulseSigs[idx].time - mPulseSigs[idx - 1].time > 0L) {
                siganl.add(mPulseSigs[idx].signal.toDouble())
                time.add(mPulseSigs[idx].time)
            }
        }

        val minSize = min(siganl.size, time.size)
        val sortData = ArrayList(siganl.subList(0, minSize))
        val sortTime = ArrayList(time.subList(0, minSize))


        val rrArr: DoubleArray = AlgorithmsCPP.getRRIntervalNav(
            sortData.toDoubleArray(),
            sortTime.toLongArray(),
            0.3F
        )
        return rrArr

    }

    fun getRRIntervalSurogate(rrSig: DoubleArray): Array<DoubleArray> {
        // Produces surrogate RR series from the measured one, with 100 passed as the native count
        // argument.
        return AlgorithmsCPP.getRRIntervalSurogateNav(rrSig, 100)
    }

    /**
     * Uses the same strictly-increasing-time filter as getRRInterval before the native heart-rate
     * routine. The result is rounded to two decimals.
     */
    fun getHeartRate(pulseSig: ArrayList<Signal>): Double {
        val siganl: ArrayList<Double> = ArrayList()
        val timeStamp: ArrayList<Long> = ArrayList()

        // 이전 샘플보다 시간이 증가한 샘플만 추출
        (1 until pulseSig.size).forEach { idx ->
            if (pulseSig[idx].time - pulseSig[idx - 1].time > 0L) {
                siganl.add(pulseSig[idx].signal.toDouble())
                timeStamp.add(pulseSig[idx].time)
            }
        }


        val minSize = min(siganl.size, timeStamp.size)
        val sortData = ArrayList(siganl.subList(0, minSize))
        val sortTime = ArrayList(timeStamp.subList(0, minSize))

        return Math.rint(
            AlgorithmsCPP.getHeartrateNav(
                sortData.toDoubleArray(),
                sortTime.toLongArray()
            ) * 100.0
        ) / 100.0
    }


    fun getRespRatoryRate(respSig: ArrayList<Signal>): Int {
        // Duplicates are dropped by Signal equality. The rest are resampled on an even grid by
        // respiSigSpline and then filtered natively.
        val dataArr3 = respiSigSpline(respSig.distinct()).map { it.signal.toDouble() }.toDoubleArray()
        // 스플라인 보간법
        val filterd = AlgorithmsCPP.getFilterdRespiSigNav(dataArr3)
        // Every tenth filtered sample is kept before the periodogram.
        val temp = filterd.filterIndexed { index, d -> index % 10 == 0 }.toDoubleArray()
        val fftArr = Spectrum.getPeriodogramNav(temp, 5f, 1024)

        var powerSum = fftArr[0].sum()
        // The power is normalised to sum to 1. If the total power is zero, the values become NaN
        // and the quality test below fails, giving 0.
        fftArr[0] = fftArr[0].map { it / powerSum }.toDoubleArray()
        val qualityRespi = fftArr[0].filterIndexed { index, d -> index < 206 }

        // At least 85% of the power must lie in the first 206 bins. Otherwise the signal is
        // rejected and 0 is returned.
        if (qualityRespi.sum() > 0.85) {
            val respiRate = fftArr[0].withIndex().maxByOrNull { it.value }
            respiRate?.let {
                // fftArr[1] holds the frequency of each bin, so a peak at 0.25 gives 15 breaths
                // per minute.
                return (fftArr[1][it.index] * 60).toInt()
            }
        }
        return 0
    }

    /**
     * Estimates SpO2 from the ratio of the red channel's relative variation to the blue channel's.
     * The standard deviation over the mean of each channel stands for AC over DC.
     */
    fun getSPO2Value(dataRGB: ArrayList<DataRGB>, mHR: Double): Int {
        val pInt: ArrayList<Double> = arrayListOf()
        val pIntB: ArrayList<Double> = arrayListOf()
        var pName = 0

        //R,B
        dataRGB.forEach {
            pInt.add(it.sigR)
            pIntB.add(it.sigB)
        }

        var pIDC: Double = pInt.average() // R 채널 평균값
        var rC: Double = pIntB.average() // B 채널 평균값

        val pedo = calculateSD(pInt.toDoubleArray(), pIDC)//R
        val pedc = calculateSD(pIntB.toDoubleArray(), rC)//B

        // calculateSD already gives the standard deviation: it is the AC part of each channel
        val pACpi = pedo
        val rmsAcl = pedc

        var spo2 = pACpi / pIDC
        // Example: red SD/mean 0.02 and blue SD/mean 0.01 give a ratio of 2, so 100 - 10 = 90.
        var spo3 = 100 - 5 * (spo2 / (rmsAcl / rC))
        pName = spo3.toInt()


        // Returns -1 unless the estimate is in 80 to 99 and mHR is in 45 to 200 inclusive. An
        // empty list gives a NaN average, NaN.toInt() is 0, and so the result is -1.
        return if (pName in 80..99 && !(mHR < 45.0) && !(mHR > 200.0))
            pName
        else
            -1
    }

    fun getBloodPressureBias(
        signal: DoubleArray?,
        gender: Int,
        age: Int,
        weight: Int,
        height: Int,
        calValue: DoubleArray
    ): DoubleArray {
        // Bias is the estimate minus the reference reading for systolic and diastolic.
        // getBloodPressureActural later subtracts it.
        val bp = getBloodPressure(signal, gender, age, weight, height)
        val systolicBPBias = bp[0] - calValue[0]
        val diastolicBPBias = bp[1] - calValue[1]

        return doubleArrayOf(systolicBPBias, diastolicBPBias)
    }

    //------------------ 부정맥 검진 알고리즘 : Arrhythmia Detection ----------------------------------------------
    fun arrhythmia(rrInterval: DoubleArray): Boolean {
        var isNormal = true
        try {
            var outRR = 0
            val aveRR = rrInterval.average()
            val rrStdRate = 0.3
            val stdRr = aveRR * rrStdRate
            val minThr: Double = aveRR - stdRr;//하한선
            val maxThr: Double = aveRR + stdRr;//상한선
            for (dt in rrInterval) if (dt < minThr) outRR += 1
            for (dt in rrInterval) if (dt > maxThr) outRR += 1
            if (outRR != 0) isNormal = false
        } catch (e: Exception) {
        }
        return isNormal
    }

    fun getBloodPressureActural(
        signal: DoubleArray?,
        gender: Int,
        age: Int,
        weight: Int,
        height: Int,
        biasValue: DoubleArray = doubleArrayOf(0.0, 0.0)
    ): IntArray {
        val systolicBPActural: Int
        val diastolicBPActural: Int

        val bp = getBloodPressure(signal, gender, age, weight, height)

        //최종 혈압 값 = 추정 혈압 값 - bias 값
        systolicBPActural = (bp[0] - biasValue[0]).toInt()
        diastolicBPActural = (bp[1] - biasValue[1]).toInt()

        val bptResult = IntArray(2)
        bptResult[0] = systolicBPActural
        bptResult[1] = diastolicBPActural

        return bptResult
    }

    /*extract dubug file*/
    @Throws(IOException::class)
    fun getDebugFile(filePath: File?, rrInterval: DoubleArray, rrSurrogate: Array<DoubleArray>) {
        // The output folder under filePath is named after the current time in this pattern. The
        // hour field is 12-hour and has no AM/PM marker.
        val nowDateTime: Long = System.currentTimeMillis()
        val dataFormat = SimpleDateFormat("dd_MM_yyy__hh_mm_ss");
        val debugFileName1 = dataFormat.format(nowDateTime)

        /*HRV profile*/
        val mHR = meanHR(rrInterval)
        val mRR = meanRR(rrInterval)
        val SDSD = SDSD(rrInterval)
        val SDNN = SDNN(rrInterval)
        val RMSSD = RMSSD(rrInterval)
        val pNN20 = pNN20(rrInterval)
        val pNN50 = pNN50(rrInterval)
        // Reads the stored respiSigs and pulseSigs fields, not the parameters. respiSigSpline
        // needs at least one respiration sample.
        val mRespi = getRespRatoryRate(respiSigs)


        // All five debug files are written into the same timestamped folder.
        val saveUtil = SaveUtil(File(filePath, debugFileName1))
        saveUtil.saveDebugPPGFile("debugPulse.txt", pulseSigs)
        saveUtil.saveDebugRespiFile("debugRespi.txt", respiSigs)
        saveUtil.saveDebugRRFile("debugRRinterval.txt", rrInterval)
        saveUtil.saveDebugSurroRRFile("debugSurroRRinterval.txt", rrSurrogate)
        saveUtil.saveDebugProfile(
            "debugHrvProfile.txt",
            mHR, mRR, SDSD, SDNN, RMSSD, pNN20, pNN50, mRespi
        )
    }
    /*/---------------------------신호처리 함수--------------------------------*/

    private fun getBloodPressure(
        signal: DoubleArray?,
        gender: Int,
        age: Int,
        weight: Int,
        height: Int
    ): DoubleArray {
        // The estimator takes the mean RR, mean HR and RR standard deviation, each 0.0 for null
        // input, plus the demographics as doubles. Callers read index 0 as systolic and index 1 as
        // diastolic.
        var bp: DoubleArray = EstimateBP.getBloodPressure(
            meanRR(signal),
            meanHR(signal),
            stdRR(signal), gender.toDouble(), age.toDouble(), weight.toDouble(), height.toDouble()
        )
        return bp
    }

    /**
     * Times become offsets from the first sample, which are fitted with a monotone cubic spline
     * and sampled every 20000 time units from 0 up to, but not including, the last offset. A last
     * offset of 60,000,000 yields 3000 samples. An empty list makes last() throw.
     */
    private fun respiSigSpline(respiSig: List<Signal>): ArrayList<Signal> {
        val respiSigD: ArrayList<Double> = ArrayList()
        val respiSigTime: ArrayList<Double> = ArrayList()
        val respiSig5InSec: ArrayList<Signal> = ArrayList()

        for (i in respiSig.indices) {
            respiSigD.add(respiSig[i].signal.toDouble())
            respiSigTime.add((respiSig[i].time - respiSig[0].time).toDouble())
        }
        val minSize = min(respiSigD.size, respiSigTime.size)
        val sortData = ArrayList(respiSigD.subList(0, minSize))
        val sortTime = ArrayList(respiSigTime.subList(0, minSize))

        val interpolator: SplineInterpolator = SplineInterpolator.createMonotoneCubicSpline(sortTime, sortData)

        // 단조증가 3차 스플라인 보간법 20ms 차이
        for (idx in 0 until sortTime.last().toInt() step 20000) {
            respiSig5InSec.add(Signal(interpolator.interpolate(idx.toDouble()).toFloat(), idx.toLong(), true))
        }

        return respiSig5InSec
    }


    /**
     * Takes every tenth sample starting at index 0, so respiBuffer must be at least as long as
     * respiTimeBuffer. The samples are centred and divided by their variance, the spectrum is
     * normalised, and the result is capped at 60 breaths per minute.
     */
    private fun getRealTimeRespiRatoryRate(
        respiBuffer: ArrayList<Double>,
        respiTimeBuffer: ArrayList<Long>
    ): Double{
        val filt = ArrayList<Double>()
        val timeStamps = ArrayList<Double>()

        (0 .. respiTimeBuffer.size-1 step 10).forEach {
            filt.add(respiBuffer[it])
            timeStamps.add((respiTimeBuffer[it]-respiTimeBuffer[0]).toDouble())
        }

        val sigBuffer = arrayOf(filt.toDoubleArray(), timeStamps.toDoubleArray())

        // Standard Deviation
        val avg = sigBuffer[0].average()
        val variance = sigBuffer[0].map {
            (it - avg).pow(2.0)
        }.toDoubleArray().average()
        // Normalization
        var y = sigBuffer[0].map {
            (it - avg) / variance
        }.toDoubleArray()
        // Mean Smoothing
        y = y.map {
            (it - y.average())
        }.toDoubleArray()

        val fftArr = Spectrum.getPeriodogramNav(y, 5f, 1024)

        var powerSum = fftArr[0].sum()
        fftArr[0] = fftArr[0].map { it / powerSum }.toDoubleArray()




        var breathRate: Double = getRR(fftArr)
        if (breathRate>60)
            breathRate = 60.0

        return breathRate
    }

    /**
     * Picks the first bin holding the maximum power. An empty spectrum has no such bin, so the
     * result is 0.0.
     */
    private fun getRR(spec: Array<DoubleArray>): Double {
        var breathRate = 0.0

        val idx = spec[0].indexOfFirst { it == spec[0].maxOrNull() }

        if (idx != -1) {
            breathRate = 60 * spec[1][idx]
        }

        return breathRate
    }

    /**
     * Population standard deviation, dividing by n rather than n - 1. An empty array gives NaN.
     */
    fun calculateSD(numArray: DoubleArray, mean: Double): Double {
        var sum = 0.0
        for (i in numArray) {
            sum += (i - mean).pow(2.0)
        }
        return sqrt(sum / numArray.size)
    }


    companion object {
        /**
         * Shared single instance. After the first call, the arguments of later getInstance calls
         * are ignored.
         */
        private var instance: BioSignalExtractor? = null

        fun getInstance(measureTime: Int, readyTime: Int): BioSignalExtractor {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            return instance ?: synchronized(this) {
                instance ?: BioSignalExtractor(
                    measureTime,
                    readyTime
                ).also { instance = it }
            }
        }
    }
}
