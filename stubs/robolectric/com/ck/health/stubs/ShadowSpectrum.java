/*
 * Robolectric shadow standing in for the spectrum functions of the camera kit's native library
 * libdm_data, which is not in the tree. The periodogram of the data (zero-padded or cut to nfft
 * points): one-sided power |X(k)|^2 / (fs * n) for k = 0 .. nfft/2, returned with the
 * frequencies k * fs / nfft, as {power, frequency}.
 */
package com.ck.health.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.prisavio.dm_data.processing_signal.Spectrum")
public class ShadowSpectrum {

    @Implementation
    protected double[][] getPeriodogramNav(double[] data, float fs, int nfft) {
        int n = Math.min(data.length, nfft);
        double[] power = new double[nfft / 2 + 1];
        double[] frequency = new double[nfft / 2 + 1];
        for (int k = 0; k <= nfft / 2; k++) {
            double re = 0, im = 0;
            for (int i = 0; i < n; i++) {
                double angle = -2 * Math.PI * k * i / nfft;
                re += data[i] * Math.cos(angle);
                im += data[i] * Math.sin(angle);
            }
            power[k] = (re * re + im * im) / (fs * Math.max(1, n)) * (k == 0 || k == nfft / 2 ? 1 : 2);
            frequency[k] = k * fs / nfft;
        }
        return new double[][] {power, frequency};
    }
}
