package app.util3;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Post and comment times as "5 minutes ago", "yesterday" and so on, in the language of the
 * context's resources; times a week or more back are shown as a date.
 */
public class RelativeTimeFormatter {

    private static Locale locale;

    /**
     * Takes the locale from the context's resources (already wrapped in the app language), so
     * that later dates are written in it.
     */
    public static void loadSuffixes(Context context) {
        if (context != null) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
    }

    /** The time (milliseconds since the epoch) relative to now. */
    public static String formatTimeAgo(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        if (diff < 0) {
            diff = 0;
        }
        if (diff < DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(Math.min(timeMillis, now), now,
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        Locale useLocale = locale;
        if (useLocale == null && context != null) {
            useLocale = context.getResources().getConfiguration().getLocales().get(0);
        }
        return new SimpleDateFormat("yyyy-MM-dd", useLocale == null ? Locale.US : useLocale)
                .format(new Date(timeMillis));
    }
}
