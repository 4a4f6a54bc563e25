/*
 * Formats float amounts as Brazilian real text.
 */
package br.com.calvaria.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextUtils {

    /**
     * Brazilian reais, e.g. "R$ 1.647,21"; a negative value keeps its sign.
     */
    public static String getMoneyFormatted(float value) {
        DecimalFormat format = new DecimalFormat("R$ #,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return format.format(value);
    }

    public static String getMoneyFormattedNoNegative(float value) {
        // The sign is dropped first, so -1647.21 and 1647.21 both give "R$ 1.647,21".
        return getMoneyFormatted(Math.abs(value));
    }
}
