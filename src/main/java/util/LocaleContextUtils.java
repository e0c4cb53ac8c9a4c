package util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources resolve in a given locale.
 */
public class LocaleContextUtils {

    /**
     * A context whose configuration carries locale. With setDefault the JVM default locale is set
     * to it as well (date and number formats follow it). A null locale returns the context as it
     * is.
     */
    public static Context wrap(Context context, Locale locale, boolean setDefault) {
        if (context == null || locale == null) {
            return context;
        }
        if (setDefault) {
            Locale.setDefault(locale);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
