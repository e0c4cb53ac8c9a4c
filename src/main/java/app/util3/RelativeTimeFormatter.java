package app.util3;

import android.content.Context;
import android.icu.text.DisplayContext;
import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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
        Locale useLocale = locale;
        if (useLocale == null && context != null) {
            useLocale = context.getResources().getConfiguration().getLocales().get(0);
        }
        if (diff < DateUtils.WEEK_IN_MILLIS) {
            if (useLocale != null) {
                return relativeSpan(useLocale, diff, Math.min(timeMillis, now), now);
            }
            return DateUtils.getRelativeTimeSpanString(Math.min(timeMillis, now), now,
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        return new SimpleDateFormat("yyyy-MM-dd", useLocale == null ? Locale.US : useLocale)
                .format(new Date(timeMillis));
    }

    private static String relativeSpan(Locale loc, long diff, long time, long now) {
        RelativeDateTimeFormatter f = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(loc),
                null, RelativeDateTimeFormatter.Style.SHORT, DisplayContext.CAPITALIZATION_FOR_BEGINNING_OF_SENTENCE);
        if (diff < DateUtils.HOUR_IN_MILLIS) {
            return f.format(diff / DateUtils.MINUTE_IN_MILLIS, RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.MINUTES);
        }
        if (diff < DateUtils.DAY_IN_MILLIS) {
            return f.format(diff / DateUtils.HOUR_IN_MILLIS, RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.HOURS);
        }
        // Calendar days, as DateUtils counts them.
        TimeZone tz = TimeZone.getDefault();
        long days = (now + tz.getOffset(now)) / DateUtils.DAY_IN_MILLIS
                - (time + tz.getOffset(time)) / DateUtils.DAY_IN_MILLIS;
        if (days == 1) {
            return f.format(RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.AbsoluteUnit.DAY);
        }
        return f.format(days, RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.DAYS);
    }
}
