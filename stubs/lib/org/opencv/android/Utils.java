/*
 * Stand-in for OpenCV's Android helper (the served OpenCV is the desktop build, which lacks it):
 * copies an 8-bit gray, RGB or RGBA Mat into a Bitmap of the same size.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.Mat;

public final class Utils {
    private Utils() {
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int rows = mat.rows(), cols = mat.cols(), channels = mat.channels();
        byte[] data = new byte[rows * cols * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[rows * cols];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xff;
            int g = channels > 1 ? data[o + 1] & 0xff : r;
            int b = channels > 2 ? data[o + 2] & 0xff : r;
            int a = channels > 3 ? data[o + 3] & 0xff : 255;
            pixels[i] = Color.argb(a, r, g, b);
        }
        bitmap.setPixels(pixels, 0, cols, 0, 0, cols, rows);
    }
}
