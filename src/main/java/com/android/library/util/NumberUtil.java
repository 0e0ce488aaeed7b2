package com.android.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts are whole fen (1/100 yuan).
 */
public class NumberUtil {

    /**
     * Fen shown as yuan with the given number of decimals: 12500 gives "125.00", -5 gives "-0.05".
     */
    public static String formatTwoNumber(long fen, int scale) {
        return BigDecimal.valueOf(fen).movePointLeft(2)
                .setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
