// Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records events in memory (nothing is sent anywhere). */
public final class MobclickAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static int resumed;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + ":" + label);
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed = Math.max(0, resumed - 1);
    }

    public static void onKillProcess(Context context) {
        EVENTS.clear();
        resumed = 0;
    }
}
