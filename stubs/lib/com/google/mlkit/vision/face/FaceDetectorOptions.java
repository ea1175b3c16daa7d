/* Stand-in for ML Kit's FaceDetectorOptions (ML Kit is not served). */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    final int contourMode;

    FaceDetectorOptions(int contourMode) {
        this.contourMode = contourMode;
    }

    public static class Builder {
        private int contourMode = CONTOUR_MODE_NONE;

        public Builder setContourMode(int mode) {
            contourMode = mode;
            return this;
        }

        /**
         * The mode is ignored in this stub, unlike ML Kit, where CLASSIFICATION_MODE_ALL adds
         * smiling and eyes-open probabilities.
         */
        public Builder setClassificationMode(int mode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(contourMode);
        }
    }
}
