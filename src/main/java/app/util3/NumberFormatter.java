package app.util3;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers as text with a fixed count of decimals, rounded half up, always with "." as the
 * decimal separator so that the text can be parsed back with Float.parseFloat. NaN and
 * infinities are shown as 0.
 */
public class NumberFormatter {

    private static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** 12.345 gives "12". */
    public static String formatInteger(double value) {
        return format(value, 0);
    }

    /** 12.345 gives "12.3"; 12 gives "12.0". */
    public static String formatOneDecimal(double value) {
        return format(value, 1);
    }

    /** 12.345 gives "12.35". */
    public static String formatTwoDecimal(double value) {
        return format(value, 2);
    }

    /** 12.3456 gives "12.346". */
    public static String formatThreeDecimal(double value) {
        return format(value, 3);
    }

    /** The value rounded half up to 5 decimals (about 1 m for coordinates). */
    public static BigDecimal roundFiveDecimals(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(value).setScale(5, RoundingMode.HALF_UP);
    }
}
