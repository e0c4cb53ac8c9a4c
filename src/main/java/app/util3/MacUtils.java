package app.util3;

/**
 * Bluetooth MAC addresses.
 */
public class MacUtils {

    /**
     * Whether two MAC addresses name the same device: compared without case and without ':' or
     * '-' separators, so "AA:BB:CC:DD:EE:FF" matches "aabbccddeeff". Null or empty never matches.
     */
    public static boolean isSameAddress(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String na = normalize(a);
        String nb = normalize(b);
        return !na.isEmpty() && na.equals(nb);
    }

    private static String normalize(String mac) {
        return mac.replace(":", "").replace("-", "").trim().toUpperCase(java.util.Locale.US);
    }
}
