/*
 * A base factory that turns CameraX builders into a camera selector, preview and image analysis
 * use case with no extra settings. Subclasses set builder options, then delegate here to build.
 */
package app.camera2;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

/**
 * Camera相机配置
 *
 */
public class CameraConfig {
    @NonNull
    public CameraSelector buildCameraSelector(@NonNull CameraSelector.Builder builder) {
        return builder.build();
    }

    @NonNull
    public Preview buildPreview(@NonNull Preview.Builder builder) {
        return builder.build();
    }

    @NonNull
    public ImageAnalysis buildImageAnalysis(@NonNull ImageAnalysis.Builder builder) {
        return builder.build();
    }
}
