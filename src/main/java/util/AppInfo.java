package util;

import android.os.Looper;

/**
 * Facts about the running app.
 */
public class AppInfo {

    /** Whether the caller runs on the main (UI) thread. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
