/*
 * Stand-in for CameraX (not served here; the camera is a device): the analysis use case. Frames
 * that the camera delivers go to the analyzer on its executor; with STRATEGY_KEEP_ONLY_LATEST a
 * frame that arrives while the last one is still open is dropped.
 */
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;
    public static final int OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2;
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final int targetRotation;
    private Executor executor;
    private Analyzer analyzer;
    private ImageProxy pending;

    private ImageAnalysis(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    /** The camera hands a frame over; it is dropped while the previous one is still being analysed. */
    public synchronized void deliver(ImageProxy image) {
        Analyzer target = analyzer;
        if (target == null || (pending != null && !pending.isClosed())) return;
        pending = image;
        executor.execute(() -> target.analyze(image));
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetRotation);
        }
    }
}
