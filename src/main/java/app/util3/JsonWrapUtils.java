package app.util3;

/**
 * Wraps list text in JSON array brackets and takes them off again. Record data keeps lists as
 * the bare items ("a","b" or [1,2],[3,4]); JSON parsing needs them inside [ ].
 */
public class JsonWrapUtils {

    /** "[" + text + "]"; null gives "[]". */
    public static String toJsonArray(String text) {
        return "[" + (text == null ? "" : text) + "]";
    }

    /** The text between the outer brackets of a JSON array; other text is returned as it is. */
    public static String fromJsonArray(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return text;
    }
}
