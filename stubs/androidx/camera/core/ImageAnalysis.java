// Stand-in for androidx.camera:camera-core (not served by any registry): only the members the app calls.
package androidx.camera.core;

import android.util.Size;

/** An image analysis use case; keeps the target ratio or resolution it was built with. */
public final class ImageAnalysis {
    private final int targetAspectRatio;
    private final Size targetResolution;

    ImageAnalysis(int targetAspectRatio, Size targetResolution) {
        this.targetAspectRatio = targetAspectRatio;
        this.targetResolution = targetResolution;
    }

    public int getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;
        private Size targetResolution;

        /** Ratio and resolution exclude each other, as in CameraX. */
        public Builder setTargetAspectRatio(int aspectRatio) {
            if (targetResolution != null) {
                throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio");
            }
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetAspectRatio, targetResolution);
        }
    }
}
