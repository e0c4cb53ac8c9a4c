package util;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtils {

    /** Android 8.0 (O) or later. */
    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
