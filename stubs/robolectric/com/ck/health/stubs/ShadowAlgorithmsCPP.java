/*
 * Robolectric shadow standing in for part of the camera kit's native library libdm_data, which is
 * not in the tree: the heart-rate functions. Peaks of the pulse signal (smoothed over 0.2 s, the
 * highest point between two upward crossings of the mean, above offset times the largest swing
 * over the mean) give the RR intervals in ms
 * (timestamps in µs); the HRV statistics are the standard ones on those intervals (mean RR, heart
 * rate 60000 / mean RR, SDNN, the SD of successive differences, RMSSD, pNN20, pNN50). The
 * respiration filter takes the 50 Hz respiration signal to the breathing band: less its 10 s
 * moving mean (drift under 0.1 Hz), smoothed over 1 s (motion above about 1 Hz). The image
 * functions work on the OpenCV Mats whose addresses they are given (the served OpenCV, whose
 * natives the caller loads): an NV21 frame to RGB, the face box cropped to the face Mat with its
 * mean colour, and the CHROM pulse value of that colour (1.5 R - 3 G + 1.5 B, the difference of
 * the chrominance signals 3R - 2G and 1.5R + G - 1.5B). The chest box starts at the face's bottom
 * edge, one and a half face widths wide and one face height tall; it is cropped to grey and
 * the respiration value of a chest image is its mean grey level (the chest rising and falling
 * changes what the box holds). The views made on those addresses are detached after use, so that
 * collecting them never frees the caller's Mats.
 * The RR surrogate is the tachogram (beat time in s, interval in ms) resampled evenly to
 * sampleNum points. On the surrogate's intervals: the physical stress index is the square root of
 * Baevsky's stress index AMo / (2 Mo MxDMn) (50 ms bins, Mo and MxDMn in s, MxDMn at least one
 * bin); the triangular index (TINN) is the width in ms of the 1/128 s histogram's occupied span;
 * the mental stress index is 100 PSI / (PSI + TINN), on 0..100 (this stand-in uses neither
 * gender nor age).
 */
package com.ck.health.stubs;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(className = "com.prisavio.dm_data.processing_image.AlgorithmsCPP")
public class ShadowAlgorithmsCPP {

    @Implementation
    protected double[] getRRIntervalNav(double[] pulseSignal, long[] timeStamp, float offset) {
        List<Long> peaks = peaks(pulseSignal, timeStamp, offset);
        double[] rr = new double[Math.max(0, peaks.size() - 1)];
        for (int i = 1; i < peaks.size(); i++) rr[i - 1] = (peaks.get(i) - peaks.get(i - 1)) / 1000.0;
        return rr;
    }

    @Implementation
    protected double getHeartrateNav(double[] pulseSignal, long[] timeStamp) {
        return meanHRNav(getRRIntervalNav(pulseSignal, timeStamp, 0.3f));
    }

    @Implementation
    protected double meanRRNav(double[] rr) {
        double sum = 0;
        for (double v : rr) sum += v;
        return rr.length == 0 ? 0 : sum / rr.length;
    }

    @Implementation
    protected double meanHRNav(double[] rr) {
        double mean = meanRRNav(rr);
        return mean == 0 ? 0 : 60000 / mean;
    }

    @Implementation
    protected double SDNNNav(double[] rr) {
        return sd(rr);
    }

    @Implementation
    protected double stdRRNav(double[] rr) {
        return sd(rr);
    }

    @Implementation
    protected double SDSDNav(double[] rr) {
        return sd(diffs(rr));
    }

    @Implementation
    protected double RMSSDNav(double[] rr) {
        double[] d = diffs(rr);
        double sum = 0;
        for (double v : d) sum += v * v;
        return d.length == 0 ? 0 : Math.sqrt(sum / d.length);
    }

    @Implementation
    protected double pNN20Nav(double[] rr) {
        return pnn(rr, 20);
    }

    @Implementation
    protected double pNN50Nav(double[] rr) {
        return pnn(rr, 50);
    }

    @Implementation
    protected void getDataFromByteArrayNav(byte[] byteArray, int width, int height, long outputMat, boolean fliplr) {
        Mat yuv = new Mat(height * 3 / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, byteArray);
        Mat out = view(outputMat);
        Imgproc.cvtColor(yuv, out, Imgproc.COLOR_YUV2RGB_NV21);
        if (fliplr) Core.flip(out, out, 1);
        yuv.release();
        detach(out);
    }

    @Implementation
    protected boolean getFaceImgByteArrayNav(long inputMatAddr, long outputMatAddr, long outputRGBMatAddr, int right, int top,
                                             int left, int bottom, int centerX, int centerY, int rotation, boolean usbCamState) {
        Mat in = view(inputMatAddr);
        Rect box = new Rect(Math.max(0, left), Math.max(0, top), 0, 0);
        box.width = Math.min(in.cols(), right) - box.x;
        box.height = Math.min(in.rows(), bottom) - box.y;
        boolean found = box.width > 0 && box.height > 0;
        if (found) {
            Mat face = in.submat(box);
            Mat out = view(outputMatAddr);
            Imgproc.resize(face, out, out.size());
            Scalar mean = Core.mean(face);
            Mat rgb = view(outputRGBMatAddr);
            rgb.setTo(new Scalar(mean.val[0], mean.val[1], mean.val[2]));
            face.release();
            detach(out);
            detach(rgb);
        }
        detach(in);
        return found;
    }

    @Implementation
    protected void getFaceCHROMValNav(long inputMatAddr, long pulseMatAddr) {
        Mat in = view(inputMatAddr), pulse = view(pulseMatAddr);
        double[] rgb = in.get(0, 0);
        pulse.put(0, 0, 1.5 * rgb[0] - 3 * rgb[1] + 1.5 * rgb[2]);
        detach(in);
        detach(pulse);
    }

    @Implementation
    protected boolean getChestImgByteArrayNav(long inputMatAddr, long outputMatAddr, int cenX, int cenY, int width, int height,
                                              int rotation, boolean chestState, boolean usbCamState, boolean mirrorState) {
        Mat in = view(inputMatAddr);
        int left = Math.max(0, cenX - width * 3 / 4), top = Math.max(0, cenY + height / 2);
        Rect box = new Rect(left, top, Math.min(in.cols(), cenX + width * 3 / 4) - left, Math.min(in.rows(), cenY + height * 3 / 2) - top);
        boolean found = box.width > 0 && box.height > 0;
        if (found) {
            Mat chest = in.submat(box), grey = new Mat();
            Imgproc.cvtColor(chest, grey, Imgproc.COLOR_RGB2GRAY);
            Mat out = view(outputMatAddr);
            Imgproc.resize(grey, out, out.size());
            chest.release();
            grey.release();
            detach(out);
        }
        detach(in);
        return found;
    }

    @Implementation
    protected double getRespiSignalNav(long inputMatAddr, int rotation, boolean check) {
        Mat in = view(inputMatAddr);
        double grey = Core.mean(in).val[0];
        detach(in);
        return grey;
    }

    @Implementation
    protected double[][] getRRIntervalSurogateNav(double[] rr, int sampleNum) {
        double[] beat = new double[rr.length];
        for (int i = 0; i < rr.length; i++) beat[i] = (i == 0 ? 0 : beat[i - 1]) + rr[i] / 1000;
        double[][] out = new double[2][rr.length == 0 ? 0 : sampleNum];
        for (int k = 0, i = 0; k < out[0].length; k++) {
            double t = beat[0] + (beat[rr.length - 1] - beat[0]) * k / Math.max(1, sampleNum - 1);
            while (i + 2 < rr.length && beat[i + 1] < t) i++;
            double span = i + 1 < rr.length ? beat[i + 1] - beat[i] : 0;
            double f = span == 0 ? 0 : (t - beat[i]) / span;
            out[0][k] = t;
            out[1][k] = rr[i] + f * ((i + 1 < rr.length ? rr[i + 1] : rr[i]) - rr[i]);
        }
        return out;
    }

    @Implementation
    protected double getPhysicalStressIndexNav(double[][] surrogate) {
        double[] rr = surrogate[1];
        if (rr.length == 0) return 0;
        int[] bins = histogram(rr, 50);
        int mode = 0;
        for (int b = 1; b < bins.length; b++) if (bins[b] > bins[mode]) mode = b;
        double min = Arrays.stream(rr).min().getAsDouble(), max = Arrays.stream(rr).max().getAsDouble();
        double aMo = 100.0 * bins[mode] / rr.length, mo = (Math.floor(min / 50) * 50 + mode * 50 + 25) / 1000;
        return Math.sqrt(aMo / (2 * mo * Math.max(0.05, (max - min) / 1000)));
    }

    @Implementation
    protected double getTriangularIndexNav(double[][] surrogate) {
        double[] rr = surrogate[1];
        if (rr.length == 0) return 0;
        int[] bins = histogram(rr, 1000.0 / 128);
        int first = 0, last = bins.length - 1;
        while (bins[first] == 0) first++;
        while (bins[last] == 0) last--;
        return (last - first + 1) * 1000.0 / 128;
    }

    @Implementation
    protected double getMentalPhysicalStressIndexNav(int gender, int age, double psi, double tinn) {
        return psi + tinn == 0 ? 0 : 100 * psi / (psi + tinn);
    }

    private static int[] histogram(double[] x, double width) {
        double origin = Math.floor(Arrays.stream(x).min().getAsDouble() / width) * width;
        int[] bins = new int[(int) ((Arrays.stream(x).max().getAsDouble() - origin) / width) + 1];
        for (double v : x) bins[(int) ((v - origin) / width)]++;
        return bins;
    }

    private static Mat view(long address) {
        return new Mat(address);
    }

    /** A view's finalizer frees the native Mat it points at: point it at nothing first. */
    private static void detach(Mat view) {
        try {
            Field nativeObj = Mat.class.getField("nativeObj");
            nativeObj.setAccessible(true);
            nativeObj.setLong(view, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected double[] getFilterdRespiSigNav(double[] signal) {
        return movingMean(diff(signal, movingMean(signal, 500)), 50);
    }

    private static double[] movingMean(double[] x, int width) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            int from = Math.max(0, i - width / 2), to = Math.min(x.length, i + width / 2 + 1);
            double sum = 0;
            for (int j = from; j < to; j++) sum += x[j];
            out[i] = sum / (to - from);
        }
        return out;
    }

    private static double[] diff(double[] a, double[] b) {
        double[] out = new double[a.length];
        for (int i = 0; i < a.length; i++) out[i] = a[i] - b[i];
        return out;
    }

    private static List<Long> peaks(double[] raw, long[] t, float offset) {
        // smoothed over about 0.2 s, so that a crest made bumpy by rounding stays one crest
        long period = raw.length > 1 ? Math.max(1, (t[t.length - 1] - t[0]) / (raw.length - 1)) : 1;
        double[] x = movingMean(raw, (int) (200_000 / period));
        double mean = 0, top = 0;
        for (double v : x) mean += v;
        mean /= Math.max(1, x.length);
        for (double v : x) top = Math.max(top, v - mean);
        // one peak per beat: the highest point between two upward crossings of the mean
        List<Long> peaks = new ArrayList<>();
        int best = -1;
        for (int i = 1; i < x.length; i++) {
            if (x[i - 1] < mean && x[i] >= mean) {
                if (best >= 0 && x[best] - mean > offset * top) peaks.add(t[best]);
                best = i;
            } else if (best >= 0 && x[i] > x[best]) best = i;
        }
        return peaks;
    }

    private static double[] diffs(double[] rr) {
        double[] d = new double[Math.max(0, rr.length - 1)];
        for (int i = 1; i < rr.length; i++) d[i - 1] = rr[i] - rr[i - 1];
        return d;
    }

    private static double sd(double[] x) {
        if (x.length < 2) return 0;
        double mean = 0, sum = 0;
        for (double v : x) mean += v;
        mean /= x.length;
        for (double v : x) sum += (v - mean) * (v - mean);
        return Math.sqrt(sum / (x.length - 1));
    }

    private static double pnn(double[] rr, double ms) {
        double[] d = diffs(rr);
        int n = 0;
        for (double v : d) if (Math.abs(v) > ms) n++;
        return d.length == 0 ? 0 : 100.0 * n / d.length;
    }
}
