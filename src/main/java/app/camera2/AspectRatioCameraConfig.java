/*
 * Picks the CameraX aspect ratio, 4:3 or 16:9, that is closest to the screen's shape, once at
 * construction. Only the image analysis use case gets this ratio. The camera selector and preview
 * are built by the base class unchanged.
 */
package app.camera2;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

import java.util.Locale;

import app.util.Logger2;

public final class AspectRatioCameraConfig extends CameraConfig {
    /**
     * An AspectRatio constant, set once by the constructor.
     */
    private int aspectRatio;

    public AspectRatioCameraConfig(Context context) {
        chooseAspectRatio(context);
    }

    private void chooseAspectRatio(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Logger2.debug(String.format(Locale.getDefault(), "displayMetrics: %dx%d", widthPixels, heightPixels));
        // Long side over short side, so orientation does not matter. For example, 1080x2400 gives
        // 2.22. That is 0.44 from 16:9 (1.78) and 0.89 from 4:3 (1.33), so RATIO_16_9 is chosen.
        float previewRatio = Math.max(widthPixels, heightPixels) / (float) Math.min(widthPixels, heightPixels);

        // The comparison is strict, so a screen exactly halfway between the two ratios gets 16:9.
        if (Math.abs(previewRatio - 4.0f / 3.0f) < Math.abs(previewRatio - 16.0f / 9.0f)) {
            aspectRatio = AspectRatio.RATIO_4_3;
        } else {
            aspectRatio = AspectRatio.RATIO_16_9;
        }
        Logger2.debug("aspectRatio: " + aspectRatio);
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
        // Set on the builder before super builds it, so the built use case carries the ratio.
        builder.setTargetAspectRatio(aspectRatio);
        return super.buildImageAnalysis(builder);
    }
}
