/*
 * Static helpers that store and read the login account and token as strings in the app-private
 * "Elnetro" SharedPreferences file. resetDefaults overwrites both keys rather than removing them.
 */
package app.im;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melvivan.application.ElnetroApp;

public class LoginPrefs {

    public static void resetDefaults() {
        putString("token", "");
        putString("account", "");
    }

    private static SharedPreferences getPreferences() {
        // All values live in the private "Elnetro" preferences file.
        return ElnetroApp.sAppContext.getSharedPreferences("Elnetro", Activity.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences prefs = getPreferences();

        // A key that was never written yields null. After resetDefaults the stored value is
        // returned instead.
        return prefs.getString(key, null);
    }

    public static String getAccount() {
        return getString("account");
    }

    public static String getToken() {
        return getString("token");
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so a following getString already sees the value.
        editor.apply();
    }

    public static void setAccount(String value) {
        putString("account", value);
    }

    public static void setToken(String value) {
        putString("token", value);
    }
}
