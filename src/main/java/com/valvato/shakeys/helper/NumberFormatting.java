/*
 * Formats numbers with comma grouping and exactly two decimals: 1234.5 becomes 1,234.50, and 0.5
 * becomes .50 because the pattern has no required integer digit.
 */
package com.valvato.shakeys.helper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatting {

    private static NumberFormat format;

    public static String currencyFormat(Double d){
        format = new DecimalFormat("###,###,###.00");
        return format.format(d);
    }
    public static String currencyFormat(String s){
        format = new DecimalFormat("###,###,###.00");
        // Text that is not a number throws NumberFormatException.
        Double d = Double.parseDouble(s);
        return format.format(d);
    }
    public static String currencyFormat(int i){
        format = new DecimalFormat("###,###,###.00");
        Double d = Double.parseDouble(Integer.toString(i));
        return format.format(d);
    }

}
