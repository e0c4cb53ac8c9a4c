package app.util3;

/**
 * What the camera screen hears from its camera: opened, failed, a picture saved (its path), and
 * a capture finished (saved or not).
 */
public interface Listener {
    void onCameraOpened();

    void onCameraError();

    void onResult(String path);

    void onFinished();
}
