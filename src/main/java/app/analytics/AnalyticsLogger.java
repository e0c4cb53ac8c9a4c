/*
 * Records app events as Firebase Crashlytics custom keys and, for some events, also as Umeng
 * events. Each method checks the shared AppFlags.enabled flag through isEnabled before touching
 * Crashlytics. Methods that take a Context still send their Umeng event when the flag is off; the
 * others return early and record nothing. A later call with the same key replaces the earlier
 * Crashlytics value, so each key shows only its latest value.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.umeng.analytics.MobclickAgent;

import app.config.AppFlags;
import app.util3.AppUtils;

public class AnalyticsLogger {
    /**
     * The flag is read on every call, so changing AppFlags.enabled at runtime affects the next log
     * call.
     */
    private static boolean isEnabled() {
        return AppFlags.enabled;
    }

    /**
     * A null key makes the switch on a String throw NullPointerException.
     */
    public static void logFlag(String key, String value) {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Both branches store the given value under the given key, whatever the key is.
        switch (key) {
            case "login":
                crashlytics.setCustomKey(key, value);
                break;
            default:
                crashlytics.setCustomKey(key, value);
                break;
        }
    }

    public static void logLoginSuccess() {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Stored as the constant true, so repeated logins leave the same value.
        crashlytics.setCustomKey("login success", true);
    }

    public static void logRegister() {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("register", true);
    }

    public static void logConnectHelmet(String value) {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("ConnectHelmet", value);
    }

    public static void logStartRiding(String value) {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("StartRiding", value);
    }

    /**
     * Both sinks get the text "msg;value"; for example, msg "ok" and value "3" give "ok;3". The
     * Umeng event is sent even when the flag is off.
     */
    public static void logTalkCountEvent(Context context, String value, String msg) {
        if (isEnabled()) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("TalkCountEvent", msg + ";" + value);
        }
        MobclickAgent.onEvent(context, "TalkCountEvent", msg + ";" + value);
    }

    /**
     * The order here is "value;msg:" followed by the runtime info. When enabled, getRuntimeInfo is
     * called twice, once for each sink.
     */
    public static void logUploadRecordEvent(Context context, String value, String msg) {
        if (isEnabled()) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("UploadRecordEvent", value + ";" + msg + ":" + AppUtils.getRuntimeInfo(context));
        }
        MobclickAgent.onEvent(context, "UploadRecordEvent", value + ";" + msg + ":" + AppUtils.getRuntimeInfo(context));
    }

    /**
     * Both sinks get "value;msg", and the Umeng event is sent regardless of the flag.
     */
    public static void logSetEmergencyContacts(Context context, String value, String msg) {
        if (isEnabled()) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("SetEmergencyContacts", value + ";" + msg);
        }
        MobclickAgent.onEvent(context, "SetEmergencyContacts", value + ";" + msg);
    }

    public static void logEnterChatRoom(String flag) {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("EnterChatRoom", flag);
    }
    /**
     * Message and exception text are joined as "message;exception".
     */
    public static void logLoginFail(String message, String exception) {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("login fail", message + ";" + exception);
    }

    public static void logLogout() {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Stores the epoch milliseconds of the call, so the key shows when the last logout
        // happened.
        crashlytics.setCustomKey("logout", System.currentTimeMillis());
    }

    public static void trackEvent() {
        if (!isEnabled()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Like logout, this keeps only the time of the most recent call.
        crashlytics.setCustomKey("event", System.currentTimeMillis());
    }

    /** An event under its own id with one value: a Crashlytics key when enabled, and a Umeng event. */
    public static void logEvent(Context context, String eventId, String value) {
        // The same eventId serves as the Crashlytics key and as the Umeng event id.
        if (isEnabled()) {
            FirebaseCrashlytics.getInstance().setCustomKey(eventId, value);
        }
        MobclickAgent.onEvent(context, eventId, value);
    }
}
