/*
 * Writes to logcat under a tag built from the calling frame's class, method, file and line. Each
 * call is gated by the enabled flag and a minimum level.
 */
package app.util;

import android.util.Log;

import java.util.Locale;

public class Logger2 {

    private static boolean enabled = true;
    /**
     * Compared against the Log level constants. At 1 it sits below DEBUG, WARN and ERROR, so all
     * three kinds of call log.
     */
    private static int logLevel = 1;

    public static void debug(String log) {
        if (enabled && logLevel <= Log.DEBUG) {
            Log.d(getCallerTag(), String.valueOf(log));
        }
    }

    public static void warn(String log) {
        if (enabled && logLevel <= Log.WARN) {
            Log.w(getCallerTag(), String.valueOf(log));
        }
    }

    public static void warnThrowable(Throwable throwable) {
        if (enabled && logLevel <= Log.WARN) {
            Log.w(getCallerTag(), getStackTraceString(throwable));
        }
    }

    public static void error(Throwable throwable) {
        if (enabled && logLevel <= Log.ERROR) {
            Log.e(getCallerTag(), getStackTraceString(throwable));
        }
    }

    private static String formatLog(StackTraceElement element) {
        return "ZXingLite|" + String.format(Locale.getDefault(), "%s.%s(%s:%d)",
                element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1),
                element.getMethodName(),
                element.getFileName(),
                element.getLineNumber());
    }

    private static String getCallerTag() {
        // Index 5 assumes the call reaches here through exactly one public log method. Adding
        // another wrapper layer would tag the wrong frame.
        return formatLog(getStackElement(5));
    }

    public static StackTraceElement getStackElement(final int index) {
        return Thread.currentThread().getStackTrace()[index];
    }

    private static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

}
