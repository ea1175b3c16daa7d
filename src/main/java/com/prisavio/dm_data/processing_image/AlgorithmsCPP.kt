/*
 * Declares the Kotlin entry points to a native library that computes heart rate variability
 * statistics and stress indices from RR intervals, finds peaks and RR intervals in pulse signals,
 * and estimates heart rate, SpO2 and respiration. It also crops face and chest regions from camera
 * frames, maps thermal images, and derives finger respiration and finger detection from motion
 * sensors and adaptive filters. No method has a Kotlin body, so every result comes from native
 * code. Calling any of them before the library is loaded throws UnsatisfiedLinkError. Signals
 * travel as primitive arrays, while image data mostly travels as plain Long values.
 */
package com.prisavio.dm_data.processing_image

import java.nio.ByteBuffer

object AlgorithmsCPP {
    // HRV statistics on the RR interval signal
    external fun meanRRNav(rrSIG: DoubleArray): Double
    external fun meanHRNav(rrSIG: DoubleArray): Double

    external fun SDNNNav(rrSIG: DoubleArray): Double
    external fun SDSDNav(rrSIG: DoubleArray): Double
    external fun stdRRNav(rrSIG: DoubleArray): Double
    external fun RMSSDNav(rrSIG: DoubleArray): Double
    external fun pNN20Nav(rrSIG: DoubleArray): Double
    external fun pNN50Nav(rrSIG: DoubleArray): Double
    /**
     * Returns a two-level array of the same shape that getTriangularIndexNav and
     * getPhysicalStressIndexNav accept.
     */
    external fun getTachogramSpectrumNav(rrSIG: DoubleArray): Array<DoubleArray>
    external fun getTriangularIndexNav(rrSIG: Array<DoubleArray>): Double
    external fun getPhysicalStressIndexNav(rrSIG: Array<DoubleArray>): Double
    /**
     * Combines two stress values with gender and age, which are passed as plain Ints; nothing on
     * the Kotlin side checks their range or encoding.
     */
    external fun getMentalPhysicalStressIndexNav(gender: Int, age: Int, PSI: Double, MSI: Double): Double
    // get peak and RR interval
    external fun getSplitedPPGNav(data: DoubleArray, loc: IntArray): Array<DoubleArray>
    external fun getPeaksFromPulseSignalNav(data: DoubleArray, fps: Int, thr: Int): IntArray
    external fun getRRIntervalNav(pulseSignal: DoubleArray, timeStamp: LongArray, offset:Float): DoubleArray
    external fun getRRIntervalSurogateNav(rrSig: DoubleArray, sampleNum:  Int): Array<DoubleArray>
    // get heart rate signal, spo2 signal
    external fun getHeartrateNav(pulseSignal: DoubleArray, timeStamp: LongArray): Double
    external fun getFilterdRespiSigNav(signal: DoubleArray): DoubleArray
    external fun getSPO2Nav(redSig: DoubleArray, infraRedSig: DoubleArray): Double
    /**
     * Face and landmark positions are passed as nested FloatArrays whose sizes are never checked
     * in Kotlin. The Boolean is the only value handed back directly.
     */
    external fun getFaceHollImgByteArrayNav(
        inputMatAddr: Long,
        outputMatAddr: Long,
        outputRGBMatAddr: Long,
        faceCoordinate: Array<FloatArray>,         // position of face, ROI
        rightEyeCoordinate: Array<FloatArray>,     // position of right eye
        leftEyeCoordinate: Array<FloatArray>,      // position of left eye
        upperMouseCoordinate: Array<FloatArray>,   // position of lips above
        lowerMouseCoordinate: Array<FloatArray>,   // position of lips lower part
        rotation: Int,
        fliplr: Boolean
    ): Boolean
    external fun getFaceImgByteArrayNav(
        inputMatAddr: Long,
        outputMatAddr: Long,
        outputRGBMatAddr: Long,
        right: Int,
        top: Int,
        left: Int,
        bottom: Int,
        centerX: Int,
        centerY: Int,
        rotation: Int,
        usbCamState: Boolean
    ): Boolean
    external fun getChestImgByteArrayNav(
        inputMatAddr: Long,
        outputMatAddr: Long,
        cenX: Int, cenY: Int,
        width: Int, height: Int,
        rotation: Int,
        chestState: Boolean,
        usbCamState: Boolean,
        mirrorState: Boolean
    ): Boolean
    /**
     * Takes no input, so whatever it returns comes from state kept on the native side between
     * calls.
     */
    external fun getRGBSignalNav(): DoubleArray
    external fun getRespiSignalNav(inputMatAddr: Long, rotation: Int, check: Boolean): Double
    external fun getFaceDLInputNav(rgbMatAddr: Long): Array<FloatArray>
    external fun getFaceDLOutputNav(output: FloatArray, outputMatAddr: Long): Float
    external fun getFaceCHROMValNav(inputMatAddr: Long, pulseMatAddr: Long)
    external fun getFaceCHROMFromRGBNav(sigR: DoubleArray, sigG: DoubleArray, sigB: DoubleArray, timeStamp: LongArray): DoubleArray

    external fun getDataFromByteArrayNav(byteArray: ByteArray, width: Int, height: Int, outputMat: Long, fliplr: Boolean = false)

    external fun cvtByteBufferToArrayFaceNav(byteBuffer: ByteBuffer): ByteArray

    // Acquisition Data
    external fun dataAcquisitionRelaseNav()
    external fun releaseFacedataAcqusitionNav()

    // Temperature signal
    external fun themoalMappingDispNav(
        tempData: FloatArray,
        colorMatAddr: Long,
        tempMapMatAddr: Long,
        dispMapMatAddr: Long,
        width: Int, height: Int,
        minVal: Int, maxVal: Int
    )

    external fun convertByte2FloatNav(input: ByteArray): FloatArray
    external fun camImgMappingDispNav(camImgAddr: Long, dispMapMatAddr: Long)

    external fun combinImgMappingDispNav(
        tempMapMatAddr: Long,
        dispMapMatAddr: Long,
        combineMapMatAddr: Long,
        imageMode: Int,
        offSetX: Float,
        offSetY: Float,
        scaleX: Float,
        scaleY: Float
    )
    external fun drawTempPointDispNav(
        tempMapMatAddr: Long,
        dispMapMatAddr: Long,
        top: Float,
        bottom: Float,
        left: Float,
        right: Float,
        width: Int,
        height: Int
    ): Double

    /**
     * Takes no arguments, so any temperature state it clears is held natively between calls.
     */
    external fun tempCleareAllNav()

    external fun setColorMapNav(colormap: Array<IntArray>, mapMatAddr: Long)
    external fun getBVPointsNav(): IntArray

    // Finger respiratory signal
    external fun getFingerRespiNav(
        ptrKalman: Long,
        ptr: Long,
        accX: Float?,
        accY: Float?,
        accZ: Float?,
        accTime: Long?,
        gyroX: Float?,
        gyroY: Float?,
        gyroZ: Float?,
        gyroTime: Long?
    ): Float

    /**
     * Takes one Long handle and returns another; getFingerRespiNav then needs both a ptrKalman and
     * a ptr. Its nullable Float and Long arguments are boxed on the JVM, so they reach native code
     * as objects that may be null.
     */
    external fun classFingerRespiInitNav(ptrKalman: Long): Long
    external fun classKalmanFilterInitNav(): Long
    /**
     * Returns a Long handle built from the given order, size, delta and lammda; each getRLS method
     * takes a Long named ptr.
     */
    external fun classRLSinitNav(
        nord: Int,
        size: Int,
        delta: Float,
        lammda: Float
    ): Long

    external fun localRespiReleaseNav()

    external fun getRLSResetNav(
        ptr: Long
    )

    external fun getRLSdesiredSigNav(
        ptr: Long,
        inputMatAddr: Long,
        outputMatAddr: Long,
        desiredMatAddr: Long
    )

    external fun getRLSPulseSigNav(
        ptr: Long,
        inputMatAddr: Long,
        outputMatAddr: Long,
        desiredMatAddr: Long
    )

    external fun getRLSImgNav(
        ptr: Long,
        width: Int,
        height: Int,
        rotation: Int,
        inputMatAddr: Long,
        outputMatAddr: Long
    )

    // Finger detector
    external fun getFingerDetectNav(inputMatAddr: Long, count: Int): Boolean
}
