/*
 * Declares the two lifecycle calls, stop and release, that a camera session provides.
 */
package app.camera;

public interface CameraSession {
    void stop();
    void release();
}
