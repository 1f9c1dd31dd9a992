package com.quadeno.labankey.themestore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
    /**
     * The store theme / shared theme a screen is about to download or buy while it waits for a
     * permission or a sign-in result (the old store screens set it before asking and read it back
     * in onRequestPermissionsResult / onActivityResult).
     */
    public static LabanThemeInfo labanThemeInfo;
    public static SharedThemeInfo sharedThemeInfo;

    /** The store screen was opened: no theme of an earlier visit is still waiting to be bought or downloaded. */
    public static void onStoreOpened(Context context) {
        labanThemeInfo = null;
        sharedThemeInfo = null;
    }

    /**
     * Whether a list title is the store's "you may like" section (English or Vietnamese), which is
     * logged apart. Null or empty gives false.
     */
    public static boolean isSuggestedTitle(String title) {
        if (title == null || title.isEmpty())
            return false;
        return title.equalsIgnoreCase("You may like") || title.equalsIgnoreCase("Có thể bạn quan tâm");
    }


    /**
     * Return the given number with thousand digit separator.
     */
    public static String formatNumber(int number) {
        // The fixed English symbols keep the separator a comma on every device locale, e.g.
        // 1234567 gives "1,234,567".
        DecimalFormat formatter = new DecimalFormat("###,###.#");
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        formatter.setDecimalFormatSymbols(symbol);
        return formatter.format(number);
    }

    /**
     * Abbreviates a count with a k, m, b or t suffix.
     *
     * @param n the count
     * @return the short string presentation of n
     */

    public static String abbreviateCount(long n) {
        // Zero and negative counts both show as "0".
        if (n <= 0) {
            return "0";
        }
        if (n<1000) {
            return String.valueOf(n);
        } else {
            DecimalFormat format_ = new DecimalFormat("#,###.#");
            // Groups of three digits pick the suffix, e.g. 12345 has log10 about 4.09, so exp is 1
            // and the suffix is 'k'.
            int exp = (int) (StrictMath.log10((double) n) / 3);
            // A value that rounds up to a thousand moves to the next suffix, e.g. 999950 gives "1m".
            if (Math.round((double) n / Math.pow(10, 3 * exp) * 10) >= 10000 && exp < 4) {
                exp++;
            }
            String newNumber = format_.format((double) n / Math.pow(10, 3 * exp));

            if (newNumber.length() > 4) {
                newNumber = (newNumber.split(","))[0];
            }
            // Since n is at least 1000 here, exp starts at 1, so the leading space in " kmbt" is
            // never used.
            newNumber += " kmbt".charAt(exp);

            // Drops the fraction to keep the result short, e.g. "12.3k" becomes "12k".
            if (newNumber.length() > 4) {
                newNumber = newNumber.replaceAll("\\.[0-9]+", "");
            }

            return newNumber;
        }
    }

    /**
     * Strips diacritical marks from string.
     *
     * Note: this function replaces lowercase Vietnamese letters with diacritical mark by their non-diacritical version.
     * For example: Tiếng Việt -> Tieng Viet.
     */
    public static String stripVietnameseAccents(String input)
    {
        // Null and empty input are returned as they are.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // Only lowercase letters are listed, so accented capitals are left unchanged.
        input = input.replaceAll("[áàảãạăằẳẵắặâầẩẫấậ]", "a");
        input = input.replaceAll("[đ]", "d");
        input = input.replaceAll("[èẻẽéẹêềểễếệ]", "e");
        input = input.replaceAll("[ìỉĩíị]", "i");
        input = input.replaceAll("[òỏõóọôồổỗốộơờởỡớợ]", "o");
        input = input.replaceAll("[ỳỷỹýỵ]", "y");
        input = input.replaceAll("[ùủũúụưừửữứự]", "u");
        return input;
    }

    public static float dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // For example, 8 dp at density 2.0 gives 16 px.
        return dp * r.getDisplayMetrics().density;
    }
}
