package app.util3;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether an app's process is in the foreground.
 */
public class AppStateUtils {

    /**
     * True unless the process named packageName is running with foreground importance (a
     * visible screen). A process that is not found counts as background.
     */
    public static boolean isBackground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(packageName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
