// Stand-in for Firebase Crashlytics (not served by any registry): only the members the app calls.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the custom keys in memory; nothing is reported anywhere. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, String.valueOf(value));
    }

    public void setCustomKey(String key, boolean value) {
        keys.put(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        keys.put(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        keys.put(key, String.valueOf(value));
    }

    public Map<String, String> getCustomKeys() {
        return keys;
    }
}
