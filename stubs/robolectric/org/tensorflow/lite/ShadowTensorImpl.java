/*
 * Robolectric shadow standing in for the TFLite runtime's tensor natives (Android-only), with the
 * two tensors of the pose model that ShadowNativeInterpreterWrapper stands in for: the UINT8
 * [1, 256, 192, 3] input image and the FLOAT32 [1, 72] keypoints.
 */
package org.tensorflow.lite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.tensorflow.lite.TensorImpl")
public class ShadowTensorImpl {
    private static final int FLOAT32 = 1, UINT8 = 3;

    @Implementation
    protected static long create(long interpreterHandle, int tensorIndex, int subgraphIndex) {
        return interpreterHandle;
    }

    @Implementation
    protected static int dtype(long handle) {
        return handle == ShadowNativeInterpreterWrapper.INPUT ? UINT8 : FLOAT32;
    }

    @Implementation
    protected static int[] shape(long handle) {
        return handle == ShadowNativeInterpreterWrapper.INPUT
                ? new int[] {1, ShadowNativeInterpreterWrapper.HEIGHT, ShadowNativeInterpreterWrapper.WIDTH, 3}
                : new int[] {1, ShadowNativeInterpreterWrapper.KEYPOINTS * 3};
    }

    @Implementation
    protected static int[] shapeSignature(long handle) {
        return shape(handle);
    }

    @Implementation
    protected static float quantizationScale(long handle) {
        return 0f;
    }

    @Implementation
    protected static int quantizationZeroPoint(long handle) {
        return 0;
    }
}
