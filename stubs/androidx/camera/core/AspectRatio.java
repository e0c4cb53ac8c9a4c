// Stand-in for androidx.camera:camera-core (not served by any registry): only the members the app calls.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
