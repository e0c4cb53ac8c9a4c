/*
 * Static entry points for reading typed values by string key. Each method forwards its arguments
 * unchanged to a static method of ParamsImpl or AppLogger, returns that result and keeps no state
 * of its own.
 */
package app.config2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParamsKt {
    public static final int getBaseInt() {
        return AppLogger.a();
    }

    public static final int getIntInRange(@NotNull String key, int min, int max, int defaultValue) {
        return ParamsImpl.a(key, min, max, defaultValue);
    }

    public static final long getLongInRange(@NotNull String key, long min, long max, long defaultValue) {
        return ParamsImpl.b(key, min, max, defaultValue);
    }

    @Nullable
    public static final String getStringOrNull(@NotNull String key) {
        // Null is a possible result here, as the annotation allows, whereas getStringOr is
        // declared never to return null.
        return AppLogger.b(key);
    }

    @NotNull
    public static final String getStringOr(@NotNull String key, @NotNull String defaultValue) {
        return ParamsImpl.c(key, defaultValue);
    }

    public static final boolean getBooleanOr(@NotNull String key, boolean defaultValue) {
        return ParamsImpl.d(key, defaultValue);
    }

    /**
     * All six arguments, mask and defaultMarker included, pass straight through to ParamsImpl.e
     * without being read here.
     */
    public static int getIntWithDefault(String key, int min, int max, int defaultValue, int mask, Object defaultMarker) {
        return ParamsImpl.e(key, min, max, defaultValue, mask, defaultMarker);
    }

    public static long getLongWithDefault(String key, long min, long max, long defaultValue, int mask, Object defaultMarker) {
        return ParamsImpl.f(key, min, max, defaultValue, mask, defaultMarker);
    }
}
