package app.util3;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * The typeface in assets/fonts/name or, failing that, assets/name; Typeface.DEFAULT when the
     * asset is missing or unreadable.
     */
    public static synchronized Typeface loadTypeface(Context context, String name) {
        Typeface typeface = CACHE.get(name);
        if (typeface != null) {
            return typeface;
        }
        typeface = load(context, "fonts/" + name);
        if (typeface == null) {
            typeface = load(context, name);
        }
        if (typeface == null) {
            return Typeface.DEFAULT;
        }
        CACHE.put(name, typeface);
        return typeface;
    }

    private static Typeface load(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
