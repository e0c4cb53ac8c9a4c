package util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import app.util3.DeviceUtils;

/**
 * The app language flag ("cn", "tw", "en", "ge"...; see DeviceUtils, which keeps it).
 */
public class LanguageUtils {

    /** The stored flag, or the system language's flag when none is stored. */
    public static String getLanguage(Context context) {
        return DeviceUtils.getLanguage(context);
    }

    /** The locale for a flag; an unknown or null flag gives English. */
    public static Locale toLocale(String flag) {
        return DeviceUtils.toLocale(flag);
    }

    /** Stores the flag and applies its locale to the given resources. */
    public static void setLanguage(String flag, Resources resources, Context context) {
        DeviceUtils.applyLanguage(flag, resources, context);
    }
}
