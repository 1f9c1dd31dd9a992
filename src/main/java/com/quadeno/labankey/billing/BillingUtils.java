/*
 * Turns a price into a string with comma grouping, at most one decimal digit and a trailing " đ".
 */
package com.quadeno.labankey.billing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BillingUtils {

    public static String formatPrice(Double price) {
        // For example, 1234567.89 becomes "1,234,567.9", and 5.0 becomes "5".
        String custom = "###,###.#";
        DecimalFormat formatter = new DecimalFormat(custom);
        // English symbols keep the comma and dot fixed whatever the default locale is.
        DecimalFormatSymbols d = new DecimalFormatSymbols(Locale.ENGLISH);
        formatter.setDecimalFormatSymbols(d);
        String format = formatter.format(price);

        return format + " đ";
    }
}
