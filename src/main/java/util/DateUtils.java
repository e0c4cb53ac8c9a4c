package util;

import app.util3.DateUtils2;

/**
 * Durations as text.
 */
public class DateUtils {

    /** Seconds as "HH:mm:ss" (see DateUtils2.formatHms). */
    public static String formatDuration(long seconds) {
        return DateUtils2.formatHms(seconds);
    }
}
