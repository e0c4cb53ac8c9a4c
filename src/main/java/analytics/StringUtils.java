package analytics;

public class StringUtils {

    /**
     * Only a non-null string of length zero counts as empty, so null gives false.
     */
    public static boolean isEmpty(String value) {

        return value != null && value.length() == 0;
    }
}
