/*
 * Switches the camera torch on or off and reports whether it is lit.
 */
package app.camera;

public interface TorchController {
    void enableTorch(boolean enabled);
    boolean isTorchOn();
}
