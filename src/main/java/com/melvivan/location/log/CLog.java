package com.melvivan.location.log;

import android.util.Log;

import app.util3.Logger2;

/**
 * Debug log of the location and device code; written only in debug builds (Logger2.DEBUG).
 */
public final class CLog {

    private static final String TAG = "CLog";

    private CLog() {
    }

    public static void logDebug(String msg) {
        if (Logger2.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
