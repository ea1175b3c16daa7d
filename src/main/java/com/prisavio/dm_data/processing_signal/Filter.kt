package com.prisavio.dm_data.processing_signal

/**
 * Both bodies are native. filter maps one input sample to one output and is called once per
 * sample. filtfiltNav processes a whole array in one call.
 */
object Filter {
    /**Filter data using sos(A:Double, B:Double, X:X) iteratively.
     * @param coeffA coefficient of x
     * @param coeffB coefficient of y
     * @param data the input data
     */
    external fun filter(coeffA:DoubleArray, coeffB:DoubleArray, data:Double):Double

    /**Applies a filter in both forward and reverse directions. Zero-phase filtering corrects
     * the nonlinear phase distortion of an IIR filter. It also squares the magnitude response of the filter.
     * The coefficients for lowPass, highPass, bandPass or bandStop come from Butterworth.
     * @param coeffA coefficient of x
     * @param coeffB coefficient of y
     * @param data input data
     */
    external fun filtfiltNav(coeffA:DoubleArray, coeffB:DoubleArray, data:DoubleArray):DoubleArray
}
