// Stand-in for androidx.camera:camera-core (not served by any registry): only the members the app calls.
package androidx.camera.core;

/** A preview use case; keeps the settings it was built with. */
public final class Preview {
    private final int targetAspectRatio;

    Preview(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public int getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(targetAspectRatio);
        }
    }
}
