/*
 * Stand-in for CameraX (not served here; the camera is a device): how a frame size is chosen.
 */
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    private ResolutionSelector() {
    }

    public static final class Builder {
        public Builder setAspectRatioStrategy(AspectRatioStrategy strategy) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}
