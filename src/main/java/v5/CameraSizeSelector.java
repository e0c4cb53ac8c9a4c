package v5;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

import app.util3.AndroidUtils;

/**
 * Picks the camera's picture and preview sizes for the screen: the sizes whose shape is nearest
 * the portrait screen's (the camera's width is the screen's height), the largest such picture and
 * the largest such preview that fits the screen.
 */
public class CameraSizeSelector {
    private static final CameraSizeSelector INSTANCE = new CameraSizeSelector();

    public static CameraSizeSelector getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPictureSize(Camera.Parameters parameters, Context context) {
        return choose(parameters.getSupportedPictureSizes(), context, false);
    }

    public Camera.Size getPreviewSize(Camera.Parameters parameters, Context context) {
        Camera.Size size = choose(parameters.getSupportedPreviewSizes(), context, true);
        return size != null ? size : parameters.getPreviewSize();
    }

    private static Camera.Size choose(List<Camera.Size> sizes, Context context, boolean fitScreen) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point screen = AndroidUtils.getScreenSize(context);
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        double target = shortSide > 0 ? (double) longSide / shortSide : 16.0 / 9.0;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (fitScreen && longSide > 0 && (s.width > longSide || s.height > shortSide)) {
                continue;
            }
            double diff = Math.abs((double) Math.max(s.width, s.height) / Math.min(s.width, s.height) - target);
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }
}
