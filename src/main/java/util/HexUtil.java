package util;

import java.util.Locale;

/**
 * Numbers as hex for device frames.
 */
public class HexUtil {

    /**
     * value as lower-case hex of exactly digits characters: zero-padded on the left, or cut to
     * its lowest digits when longer. toHex(26, 4) gives "001a".
     */
    public static String toHex(long value, int digits) {
        String hex = Long.toHexString(value).toLowerCase(Locale.US);
        if (hex.length() > digits) {
            return hex.substring(hex.length() - digits);
        }
        StringBuilder sb = new StringBuilder(digits);
        for (int i = hex.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
