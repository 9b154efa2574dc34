package utils;

import java.math.BigDecimal;

/**
 * A price as a plain decimal without trailing zeros: 31 gives "31", 2500.0 gives "2500".
 */
public class PriceFormatter {

    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
    }
}
