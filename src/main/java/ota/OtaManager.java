package ota;

import android.content.Context;

import otautil.PreferencesHelper;

/**
 * OTA options kept in the OTA preferences: fast reconnection and forced update.
 */
public final class OtaManager {

    public static final String KEY_FORCE_UPDATE = "force_update";

    private static volatile boolean fastConnectEnable;

    private OtaManager() {
    }

    public static void setFastConnectEnable(boolean enable) {
        fastConnectEnable = enable;
    }

    public static void setForceUpdate(Context context, boolean force) {
        PreferencesHelper.getPreferences(context).edit().putBoolean(KEY_FORCE_UPDATE, force).apply();
    }
}
