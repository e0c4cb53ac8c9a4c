package com.melvivan.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import com.melvivan.push.PushManager;

import app.config.AppFlags;
import app.pref.SafetySettings;
import app.user.UserProfile;
import app.user.UserStatusManager;

/**
 * The app's Application. The rest of the code reads only its static fields: the application
 * context under the several names the callers use, the app language and a few app-wide flags.
 * It tracks whether any activity is started and tells the app through local broadcasts when the
 * app goes to the background or comes back to the foreground.
 */
public class ElnetroApp extends Application {

    public static final String APP_FOREGROUND_ACTION = "com.livallsports_APP_FOREGROUND_ACTION";
    public static final String APP_BACKGROUND_ACTION = "com.livallsports_APP_BACKGROUND_ACTION";

    /**
     * WorkoutContentProvider sets this before Application.onCreate runs; onCreate keeps it.
     */
    public static Context appContext;
    public static Context context;
    public static Context instance;
    public static Context sContext;
    public static Context sAppContext;
    public static Context application;

    /** Language code of the app (e.g. "zh", "en"). */
    public static String language;

    /** True while no activity of the app is started. */
    public static volatile boolean isBackground = true;
    /** True while the rider is busy (e.g. in a call), so remote keys are not acted on. */
    public static volatile boolean isBusy;
    /** True while a ride is being recorded. */
    public static volatile boolean isRiding;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        Context appCtx = getApplicationContext();
        if (appContext == null) {
            appContext = appCtx;
        }
        context = appCtx;
        instance = appCtx;
        sContext = appCtx;
        sAppContext = appCtx;
        application = this;
        language = Locale.getDefault().getLanguage();
        registerActivityLifecycleCallbacks(new AppStateCallbacks());
        // A restarted app finds the signed-in rider again: the id in preferences, the account row
        // in the database (isLoggedIn needs it loaded).
        UserProfile.getInstance().initUserInfoFromDb();
        // An ended session (code 103/104 on an API answer) clears it and opens the login screen.
        UserStatusManager.getInstance().subscribeLoginEvents();
        // The push service's messages go to PushManager, which counts and routes them.
        PushManager.getInstance().registerMsgCallback();
        PushManager.getInstance().register();
        app.translate.TranslateManager.getInstance().init(this, !AppFlags.isOverseas);
        // A later start, the privacy agreement already stored: push is set up as the splash does
        // on the agreement.
        if (!SafetySettings.getInstance().isPrivacyAgreementEnabled() && !AppFlags.isOverseas) {
            PushManager.getInstance().init(this, AppFlags.isDebug);
        }
    }

    /**
     * The first activity of the app was started while the app was in the background.
     */
    protected void onEnterForeground() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(APP_FOREGROUND_ACTION));
    }

    /**
     * The last started activity of the app was stopped.
     */
    protected void onEnterBackground() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(APP_BACKGROUND_ACTION));
    }

    private final class AppStateCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1 && isBackground) {
                isBackground = false;
                onEnterForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            // A configuration change stops and restarts the same activity: that is no trip to the
            // background.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                isBackground = true;
                onEnterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
