/*
 * Stand-in for ML Kit's face detector (ML Kit is not served). It finds one "face" per frame: the
 * bounding box of the pixels brighter than the frame's mean luminance (NV21 Y plane), when they
 * cover at least 5 % of the frame; the face contour is the box's outline. Results are delivered
 * at once to the success listener; it never fails, so a failure listener is never called.
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    /** The outcome of one detection, already complete. */
    public static class Detection {
        private final List<Face> faces;

        Detection(List<Face> faces) {
            this.faces = faces;
        }

        public Detection addOnSuccessListener(OnSuccessListener<List<Face>> listener) {
            listener.onSuccess(faces);
            return this;
        }

        public Detection addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }

    public Detection process(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] y = image.getBytes();
        long sum = 0;
        for (int i = 0; i < width * height; i++) sum += y[i] & 0xff;
        int mean = (int) (sum / Math.max(1, width * height));
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if ((y[row * width + col] & 0xff) > mean) {
                    count++;
                    left = Math.min(left, col);
                    right = Math.max(right, col);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        if (count * 20 < width * height) {
            return new Detection(Collections.<Face>emptyList());
        }
        Rect box = new Rect(left, top, right + 1, bottom + 1);
        List<FaceContour> contours = new ArrayList<>();
        if (options.contourMode == FaceDetectorOptions.CONTOUR_MODE_ALL) {
            contours.add(new FaceContour(FaceContour.FACE, new ArrayList<>(Arrays.asList(
                    new PointF(box.left, box.top), new PointF(box.right, box.top),
                    new PointF(box.right, box.bottom), new PointF(box.left, box.bottom)))));
        }
        return new Detection(Collections.singletonList(new Face(box, contours)));
    }
}
