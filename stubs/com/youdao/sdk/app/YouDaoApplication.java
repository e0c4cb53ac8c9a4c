// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.app;

import android.content.Context;

/** Holds the application context and app key given at init. */
public final class YouDaoApplication {
    private static YouDaoApplication instance;
    private final Context context;
    private final String appKey;

    private YouDaoApplication(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static synchronized void init(Context context, String appKey) {
        instance = new YouDaoApplication(context.getApplicationContext(), appKey);
    }

    public static YouDaoApplication getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }
}
