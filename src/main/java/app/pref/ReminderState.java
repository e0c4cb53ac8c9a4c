package app.pref;

import android.content.Context;

/**
 * Small start-up states: when the user was last asked to turn notifications on, and whether the
 * splash ad may be requested.
 */
public class ReminderState {

    private static final String KEY_NOTIFICATION_REMINDED_AT = "KEY_NOTIFICATION_REMINDED_AT";
    private static final String KEY_SPLASH_AD_ENABLED = "KEY_SPLASH_AD_ENABLED";

    /** The notification reminder is shown at most once in this time. */
    private static final long NOTIFICATION_REMINDER_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    private ReminderState() {
    }

    /**
     * Whether the notification reminder is due: never shown, or shown longer than a week ago (or
     * the clock went back). A due reminder is recorded as shown now.
     */
    public static boolean checkNotificationDue(Context context) {
        long now = System.currentTimeMillis();
        long last = SharedPrefs.getLong(context, KEY_NOTIFICATION_REMINDED_AT, 0L);
        if (last == 0L || now < last || now - last >= NOTIFICATION_REMINDER_INTERVAL_MS) {
            SharedPrefs.putLong(context, KEY_NOTIFICATION_REMINDED_AT, now);
            return true;
        }
        return false;
    }

    /**
     * Whether the splash ad may be requested (on unless turned off).
     */
    public static boolean isAdEnabled(Context context) {
        return SharedPrefs.getBoolean(context, KEY_SPLASH_AD_ENABLED, true);
    }
}
