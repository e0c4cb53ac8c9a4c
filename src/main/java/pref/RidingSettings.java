package pref;

import com.melvivan.application.ElnetroApp;

import app.pref.SharedPrefs;

/**
 * Riding screen settings kept in the app's shared preferences: whether the hint that asks for
 * background location is still to be shown (it is shown once, then turned off).
 */
public class RidingSettings {

    private static final String KEY_SHOW_BG_LOCATION_HINT = "KEY_RIDING_SHOW_BG_LOCATION_HINT";

    private static volatile RidingSettings instance;

    private RidingSettings() {
    }

    public static RidingSettings getInstance() {
        if (instance == null) {
            synchronized (RidingSettings.class) {
                if (instance == null) {
                    instance = new RidingSettings();
                }
            }
        }
        return instance;
    }

    public boolean isShowBgLocationHint() {
        return SharedPrefs.getBoolean(ElnetroApp.appContext, KEY_SHOW_BG_LOCATION_HINT, true);
    }

    public void setShowBgLocationHint(boolean show) {
        SharedPrefs.putBoolean(ElnetroApp.appContext, KEY_SHOW_BG_LOCATION_HINT, show);
    }
}
