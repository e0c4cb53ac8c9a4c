package otautil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared preferences that hold the OTA options (e.g. use_custom_reconnect_way).
 */
public final class PreferencesHelper {

    private static final String NAME = "ota_settings";

    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
