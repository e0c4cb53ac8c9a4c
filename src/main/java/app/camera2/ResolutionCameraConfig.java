/*
 * Chooses an image analysis target resolution from the screen size and a requested short side,
 * which defaults to 1080. The result matches the screen's orientation and whichever of 4:3 or 16:9
 * is nearer to its shape. Only image analysis receives the size; the selector and preview are
 * built by the base class unchanged.
 */
package app.camera2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

import java.util.Locale;

import app.util.Logger2;

public class ResolutionCameraConfig extends CameraConfig {
    /**
     * Width by height in the screen's orientation, set once by the constructor.
     */
    private Size targetSize;

    public ResolutionCameraConfig(Context context) {
        this(context, 1080);
    }

    public ResolutionCameraConfig(Context context, int targetHeight) {
        chooseTargetSize(context, targetHeight);
    }

    private void chooseTargetSize(Context context, int targetHeight) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Logger2.debug(String.format(Locale.getDefault(), "displayMetrics: %dx%d", widthPixels, heightPixels));

        if (widthPixels < heightPixels) {
            float portraitRatio = heightPixels / (float) widthPixels;
            // The short side is capped at the screen width. For example, a 1080x2400 portrait
            // screen has ratio 2.22, which is nearer 16:9, so a target of 1080 gives Size(1080,
            // 1920).
            targetHeight = Math.min(widthPixels, targetHeight);

            if (Math.abs(portraitRatio - 4.0f / 3.0f) < Math.abs(portraitRatio - 16.0f / 9.0f)) {
                targetSize = new Size(targetHeight, Math.round(targetHeight * (4.0f / 3.0f)));
            } else {
                targetSize = new Size(targetHeight, Math.round(targetHeight * (16.0f / 9.0f)));
            }
        } else {
            // Landscape and square screens land here. For example, 2400x1080 gives Size(1920,
            // 1080). A 1000x1000 screen has ratio 1.0, which is nearer 4:3, so it gives Size(1333,
            // 1000).
            targetHeight = Math.min(heightPixels, targetHeight);
            float landscapeRatio = widthPixels / (float) heightPixels;

            if (Math.abs(landscapeRatio - 4.0f / 3.0f) < Math.abs(landscapeRatio - 16.0f / 9.0f)) {
                targetSize = new Size(Math.round(targetHeight * (4.0f / 3.0f)), targetHeight);
            } else {
                targetSize = new Size(Math.round(targetHeight * (16.0f / 9.0f)), targetHeight);
            }
        }
        Logger2.debug("targetSize: " + targetSize);
    }

    @NonNull
    @Override
    public CameraSelector buildCameraSelector(@NonNull CameraSelector.Builder builder) {
        return super.buildCameraSelector(builder);
    }

    @NonNull
    @Override
    public Preview buildPreview(@NonNull Preview.Builder builder) {
        return super.buildPreview(builder);
    }

    @NonNull
    @Override
    public ImageAnalysis buildImageAnalysis(@NonNull ImageAnalysis.Builder builder) {
        // Set before super builds, so the use case is created with this target resolution.
        builder.setTargetResolution(targetSize);
        return super.buildImageAnalysis(builder);
    }
}
