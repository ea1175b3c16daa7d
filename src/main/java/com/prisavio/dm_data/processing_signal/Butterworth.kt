package com.prisavio.dm_data.processing_signal

/**
 * Bodies are native, so calling any of these before the native library is loaded throws
 * UnsatisfiedLinkError. Filter.filtfiltNav expects coefficients from this object.
 */
object Butterworth {

    /**Compute low-pass Butterworth IIR digital filter coefficients.
     * @param lf freq cutoff
     * @param fs how often a signal is sampled.
     */
    external fun getCoeffLowNav(lf:Double, fs:Double):Array<DoubleArray>

    /**Compute high-pass Butterworth IIR digital filter coefficients.
     * @param hf freq cutoff
     * @param fs how often a signal is sampled.
     */
    external fun getCoeffHighNav(hf:Double, fs:Double):Array<DoubleArray>

    /**Compute band-pass Butterworth IIR digital filter coefficients.
     * @param lf lower frequency
     * @param hf upper frequency
     * @param fs how often a signal is sampled.
     */
    external fun getCoeffBandpassNav(lf:Double, hf:Double, fs:Double):Array<DoubleArray>

    /**Compute band-stop Butterworth IIR digital filter coefficients.
     * @param lf lower frequency
     * @param hf upper frequency
     * @param fs how often a signal is sampled.
     */
    external fun getCoeffBandstopNav(lf:Double, hf:Double, fs:Double):Array<DoubleArray>

}
