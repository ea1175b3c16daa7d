/*
 * Robolectric shadow standing in for the TFLite runtime and the pose model (griffin-mobile, which
 * is not in the tree); TFLite's natives are Android-only. The model's contract is kept: a UINT8
 * [1, 256, 192, 3] image in, 24 keypoints out as (x, y, score) floats, x and y relative to the
 * image and offset by -0.5. The keypoints are computed from the image it is given: keypoint i is
 * the centre of the pixels of marker colour i (hue i * 15 degrees, full saturation and value; see
 * markerColor), scored 0.9 when such pixels exist and 0 when none do.
 */
package org.tensorflow.lite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

@Implements(className = "org.tensorflow.lite.NativeInterpreterWrapper")
public class ShadowNativeInterpreterWrapper {
    static final long INPUT = 1, OUTPUT = 2;
    static final int HEIGHT = 256, WIDTH = 192, KEYPOINTS = 24;
    private static final int TOLERANCE = 40;
    private static final int[] MARKERS = new int[KEYPOINTS];

    static {
        for (int k = 0; k < KEYPOINTS; k++) MARKERS[k] = java.awt.Color.HSBtoRGB(k / (float) KEYPOINTS, 1f, 1f) & 0xFFFFFF;
    }

    /** The RGB colour that marks keypoint i in a frame. */
    public static int markerColor(int keypoint) {
        return MARKERS[keypoint];
    }

    @Implementation
    protected void __constructor__(ByteBuffer model, InterpreterImpl.Options options) {
    }

    @Implementation
    protected String[] getSignatureKeys() {
        return new String[0];
    }

    @Implementation
    protected TensorImpl getInputTensor(int index) {
        return TensorImpl.fromIndex(INPUT, index);
    }

    @Implementation
    protected TensorImpl getOutputTensor(int index) {
        return TensorImpl.fromIndex(OUTPUT, index);
    }

    @Implementation
    protected void run(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer image = ((ByteBuffer) inputs[0]).duplicate();
        image.rewind();
        double[] sumX = new double[KEYPOINTS], sumY = new double[KEYPOINTS];
        int[] count = new int[KEYPOINTS];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int r = image.get() & 0xFF, g = image.get() & 0xFF, b = image.get() & 0xFF;
                for (int k = 0; k < KEYPOINTS; k++) {
                    int c = MARKERS[k];
                    if (Math.abs(r - (c >> 16)) <= TOLERANCE && Math.abs(g - ((c >> 8) & 0xFF)) <= TOLERANCE
                            && Math.abs(b - (c & 0xFF)) <= TOLERANCE) {
                        sumX[k] += x + 0.5;
                        sumY[k] += y + 0.5;
                        count[k]++;
                    }
                }
            }
        }
        ByteBuffer out = ((ByteBuffer) outputs.get(0)).duplicate().order(ByteOrder.nativeOrder());
        out.rewind();
        for (int k = 0; k < KEYPOINTS; k++) {
            boolean seen = count[k] > 0;
            out.putFloat(seen ? (float) (sumX[k] / count[k] / WIDTH - 0.5) : 0f);
            out.putFloat(seen ? (float) (sumY[k] / count[k] / HEIGHT - 0.5) : 0f);
            out.putFloat(seen ? 0.9f : 0f);
        }
    }

    @Implementation
    protected void close() {
    }
}
