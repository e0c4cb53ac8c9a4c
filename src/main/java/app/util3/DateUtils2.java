package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as text. Times are milliseconds since the epoch shown in the phone's
 * time zone, except the ISO 8601 forms, which are UTC. Durations are whole seconds.
 */
public class DateUtils2 {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** "2024-03-05 14:07". */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** "03-05". */
    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    /** The time of day, "14:07". */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** For file names: "20240305_140709". */
    public static String formatFileTimestamp(long millis) {
        return format("yyyyMMdd_HHmmss", millis);
    }

    /** Same as formatFileTimestamp. */
    public static String formatTimestamp(long millis) {
        return formatFileTimestamp(millis);
    }

    /** The current year, "2024". */
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** Seconds as "HH:mm:ss"; hours go past 24 ("25:00:00"). Negative counts as 0. */
    public static String formatHms(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Seconds in a duration written "HH:mm:ss", "mm:ss" or "ss" (the inverse of formatHms). Text
     * that is not such a duration gives 0.
     */
    public static long parseDuration(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String[] parts = text.trim().split(":");
        if (parts.length > 3) {
            return 0;
        }
        long total = 0;
        try {
            for (String part : parts) {
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    /** UTC ISO 8601 with seconds, as GPX files use: "2024-03-05T06:07:09Z". */
    public static String formatIso8601Utc(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(millis));
    }

    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    /**
     * Milliseconds for an ISO 8601 time such as "2024-03-05T06:07:09Z",
     * "2024-03-05T06:07:09.500+08:00" or one without zone (read as UTC). Text that is none of
     * these gives 0.
     */
    public static long parseIsoDate(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            sdf.setLenient(false);
            try {
                return sdf.parse(value).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }
}
