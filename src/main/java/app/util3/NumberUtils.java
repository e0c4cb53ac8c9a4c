package app.util3;

/**
 * Parsing numbers from text.
 */
public class NumberUtils {

    /** The integer in text (spaces trimmed), or defaultValue when text is null or not one. */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Whether text is a whole number that fits an int (optional sign, digits only). */
    public static boolean isInteger(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
