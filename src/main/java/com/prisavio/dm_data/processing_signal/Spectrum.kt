package com.prisavio.dm_data.processing_signal

/**
 * Native estimators that return arrays of DoubleArray. fs is a Float for the periodogram but a
 * Double for Welch, so callers convert accordingly.
 */
object Spectrum {
    /**Get Periodogram.
     * @param data input data
     * @param fs sampling frequency
     * @param nfft number of FFT points
     */
    external fun getPeriodogramNav(data:DoubleArray, fs:Float, nfft:Int):Array<DoubleArray>

    /**Get Welch spectrum.
     * @param data raw data
     * @param dataLength
     * @param overlap
     * @param fs sampling frequency
     * @param nfft number of FFT points
     */
    external fun getWelchSpectrumNav(data: DoubleArray, dataLength: Int, overlap: Int, fs: Double, nfft: Int):Array<DoubleArray>

}
