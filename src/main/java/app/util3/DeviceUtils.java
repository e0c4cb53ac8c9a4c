package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The phone's identity (ids, name, MAC) and the app language.
 * <p>
 * The app language is kept as a short flag, which is also what the server and the language
 * screen use: "cn" (Simplified Chinese), "tw" (Traditional Chinese), "en", "it", "ge" (German),
 * "ru", "ko", "es", "fr", "jp" (Japanese), "nl", "pl". The flag chosen on the language screen is
 * stored; until one is chosen the flag follows the system language, and a system language the
 * app does not offer gives "en".
 */
public class DeviceUtils {

    private static final String PREFS_NAME = "device_identity";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String LANGUAGE_PREFS = "app_language";
    private static final String KEY_LANGUAGE = "language_flag";

    /** The flags the language screen offers, in its order. */
    public static final String[] FLAGS = {"cn", "tw", "en", "it", "ge", "ru", "ko", "es", "fr", "jp", "nl", "pl"};

    /** The stored flag, or the system language's flag when none is stored. */
    public static String getLanguage(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
            String flag = prefs.getString(KEY_LANGUAGE, null);
            if (flag != null && isSupportedFlag(flag)) {
                return flag;
            }
        }
        String systemFlag = toFlag(getSystemLocale());
        return systemFlag == null ? "en" : systemFlag;
    }

    /** Whether a language flag is one the app offers. */
    public static boolean isSupportedFlag(String flag) {
        for (String f : FLAGS) {
            if (f.equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /** The locale the system is set to, not the one the app applies. */
    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * The app's flag for a locale, or null when the app does not offer its language. Chinese in
     * Taiwan, Hong Kong, Macau or in Traditional script is "tw"; other Chinese is "cn".
     */
    public static String toFlag(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        switch (language) {
            case "zh":
                String country = locale.getCountry();
                if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                        || "Hant".equals(locale.getScript())) {
                    return "tw";
                }
                return "cn";
            case "de":
                return "ge";
            case "ja":
                return "jp";
            case "en":
            case "it":
            case "ru":
            case "ko":
            case "es":
            case "fr":
            case "nl":
            case "pl":
                return language;
            default:
                return null;
        }
    }

    /** The locale for a flag; an unknown or null flag gives English. */
    public static Locale toLocale(String flag) {
        if (flag == null) {
            return Locale.ENGLISH;
        }
        switch (flag) {
            case "cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "tw":
                return Locale.TRADITIONAL_CHINESE;
            case "ge":
                return Locale.GERMAN;
            case "jp":
                return Locale.JAPANESE;
            case "it":
            case "ru":
            case "ko":
            case "es":
            case "fr":
            case "nl":
            case "pl":
                return new Locale(flag);
            default:
                return Locale.ENGLISH;
        }
    }

    /**
     * Stores the flag and applies its locale to the given resources at once. Screens already
     * open keep their text until they are created again.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(String flag, Resources resources, Context context) {
        if (context != null && flag != null) {
            context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE)
                    .edit().putString(KEY_LANGUAGE, flag).apply();
        }
        if (resources == null) {
            return;
        }
        Locale locale = toLocale(flag);
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Same as getLanguage. */
    public static String getLanguageCode(Context context) {
        return getLanguage(context);
    }

    /** Same as getLanguage. */
    public static String getLanguageType(Context context) {
        return getLanguage(context);
    }

    /** Same as getLanguage. */
    public static String getLanguageFlag(Context context) {
        return getLanguage(context);
    }

    /** Same as getLanguage. */
    public static String getAppLanguage(Context context) {
        return getLanguage(context);
    }

    /** Same as getLanguage. */
    public static String getLocale(Context context) {
        return getLanguage(context);
    }

    /** Same as applyLanguage. */
    public static void setLocale(String flag, Resources resources, Context context) {
        applyLanguage(flag, resources, context);
    }

    /** True for the Chinese flags "cn" and "tw". */
    public static boolean isChinese(String flag) {
        return "cn".equals(flag) || "tw".equals(flag);
    }

    /** True when the app language is Chinese ("cn" or "tw"). */
    public static boolean isChinese(Context context) {
        return isChinese(getLanguage(context));
    }

    /** Same as isChinese(Context). */
    public static boolean isChineseLanguage(Context context) {
        return isChinese(context);
    }

    /** Same as isChinese(Context). */
    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    /** True when the app language is Simplified Chinese, the language of mainland China. */
    public static boolean isChinaLocale(Context context) {
        return "cn".equals(getLanguage(context));
    }

    /** The AI customer service answers in Simplified Chinese: offered only in that app language. */
    public static boolean isAiServiceSupported(Context context) {
        return isChinaLocale(context);
    }

    /** True when the system region (not the app language) is mainland China. */
    public static boolean isChineseRegion(Context context) {
        Locale locale = getSystemLocale();
        return locale != null && "CN".equalsIgnoreCase(locale.getCountry());
    }

    /** Same as isChineseRegion. */
    public static boolean isDomesticRegion(Context context) {
        return isChineseRegion(context);
    }

    /** True when the system language is one the app offers. */
    public static boolean isLanguageSupported(Context context) {
        return toFlag(getSystemLocale()) != null;
    }

    /** A tablet-sized screen: smallest width of 600 dp or more, or a large screen layout. */
    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return configuration.smallestScreenWidthDp >= 600 || size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Settings.Secure.ANDROID_ID, or "" when the system gives none. */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The id the server knows this phone by: ANDROID_ID, or when that is missing a random id made
     * once and kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Same as getDeviceId. */
    public static String getDeviceSid(Context context) {
        return getDeviceId(context);
    }

    /** The phone's model name. */
    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    /** Brand, model and Android version in one line. */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + ";" + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";sdk=" + Build.VERSION.SDK_INT;
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", read from the wlan0 interface. Android 6 and
     * later hide it from apps; then the system's placeholder "02:00:00:00:00:00" is returned.
     */
    public static String getDeviceMac(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // No interface list available.
        }
        return "02:00:00:00:00:00";
    }
}
