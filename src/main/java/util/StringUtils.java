package util;

/**
 * Null-safe strings.
 */
public class StringUtils {

    /** value, or defaultValue when value is null or empty. */
    public static String valueOrDefault(String value, String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
