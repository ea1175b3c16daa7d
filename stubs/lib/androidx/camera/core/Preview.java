/*
 * Stand-in for CameraX (not served here; the camera is a device): the preview use case. The
 * stand-in camera draws nothing, so the surface provider is only kept.
 */
package androidx.camera.core;

import android.util.Range;

import androidx.camera.core.resolutionselector.ResolutionSelector;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Builder setTargetFrameRate(Range<Integer> range) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
