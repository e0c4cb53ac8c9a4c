package app.util3;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on numbers written as text.
 */
public class DecimalMath {

    /**
     * dividend / divisor rounded half up to scale decimals, as plain text ("1.78"). A zero
     * divisor gives "0".
     */
    public static String divideDecimal(String dividend, String divisor, int scale) {
        BigDecimal a = new BigDecimal(dividend);
        BigDecimal b = new BigDecimal(divisor);
        if (b.signum() == 0) {
            return "0";
        }
        return a.divide(b, scale, RoundingMode.HALF_UP).toPlainString();
    }
}
