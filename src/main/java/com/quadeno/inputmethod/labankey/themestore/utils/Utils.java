/*
 * Static helpers for the theme store. Several load the theme list with ThemeInfo.loadThemes and
 * pass the chosen entry to SettingsValues.setKeyboardTheme, picking it by position, by folded name
 * or by package. loadThemePackageNames fills the shared static packageNames list with package
 * names of leading themes, putting the current theme's package first when needed. The rest format
 * numbers, check strings, fold Vietnamese diacritics and mark the matches of a query inside a
 * text.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * True only for either of two fixed headings, compared ignoring case; null or empty gives
     * false.
     */
    public static boolean isSuggestedTitle(String title) {
        if (TextUtils.isEmpty(title))
            return false;
        return (title.equalsIgnoreCase("You may like") || title.equalsIgnoreCase("Có thể bạn quan tâm"));
    }

    /**
     * Uses the first loaded theme; the list must be non-empty, since get(0) throws on an empty
     * list.
     */
    public static void applyDefaultTheme(Context context) {
        ArrayList<ThemeInfo> listThemes = ThemeInfo.loadThemes(context);
        if (listThemes.get(0) != null && !TextUtils.isEmpty(listThemes.get(0).themeId)) {
            SettingsValues.setKeyboardTheme(context, listThemes.get(0));
        }
    }

    public static void applyThemeByName(Context context, String themeName) {
        ArrayList<ThemeInfo> listThemes = ThemeInfo.loadThemes(context);
        if (listThemes != null && listThemes.size() > 0) {
            for (ThemeInfo themeInfo : listThemes) {
                // themeName is compared against the lowercased, diacritic-free theme name, so
                // callers pass it already folded: a theme named "Hoa Đào" matches "hoa dao". The
                // first match wins.
                if (themeInfo != null && !TextUtils.isEmpty(themeInfo.themeId) && themeName.equals(removeDiacritics(themeInfo.name.toLowerCase()))) {
                    SettingsValues.setKeyboardTheme(context, themeInfo);
                    return;
                }
            }
        }
    }

    public static void applyThemeByPackage(Context context, String packageName) {
        ArrayList<ThemeInfo> listThemes = ThemeInfo.loadThemes(context);
        if (listThemes != null && listThemes.size() > 0) {
            for (ThemeInfo themeInfo : listThemes) {
                // The first theme whose package equals packageName wins; no match changes nothing.
                if (themeInfo != null && !TextUtils.isEmpty(themeInfo.packageName) && packageName.equals(themeInfo.packageName)) {
                    SettingsValues.setKeyboardTheme(context, themeInfo);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilt from scratch by each loadThemePackageNames call.
     */
    public static List<String> packageNames;
    public static void loadThemePackageNames(Context context) {
        boolean hasInnerApk = false;
        packageNames = new ArrayList<String>();
        KeyboardTheme$ThemeId currentTheme = SettingsValues.getKeyboardThemeId(context, PreferenceManager.getDefaultSharedPreferences(context));
        ArrayList<ThemeInfo> listThemes = ThemeInfo.loadThemes(context);
        if(listThemes != null && listThemes.size() > 0) {
            int i = 0;
            // Checks i before incrementing, so entries 0 through 5 are visited: at most six
            // themes.
            while (i < listThemes.size() && i <= 5) {
                i++;
                ThemeInfo themeInfo = listThemes.get(i - 1);
                if (themeInfo != null) {
                    // Only themes with a package, a non-zero type and a package other than the
                    // customization one are listed; finding the current theme among them sets
                    // hasInnerApk.
                    if (themeInfo.packageName != null && themeInfo.type != 0 && !themeInfo.packageName.equalsIgnoreCase("com.quadeno.inputmethod.labankeyCustomization")) {
                        packageNames.add(themeInfo.packageName);
                        if(themeInfo.themeId.equals(currentTheme.themeId))
                            hasInnerApk = true;
                    }
                }
            }
            // When the current theme was not among those listed, its package from the whole list
            // goes first; for example, a current theme at index 8 puts its package at index 0
            // ahead of the others.
            if(!hasInnerApk) {
                for (ThemeInfo themeInfo : listThemes) {
                    if (themeInfo != null && !TextUtils.isEmpty(themeInfo.themeId) && currentTheme.themeId.equals(themeInfo.themeId)) {
                        packageNames.add(0, themeInfo.packageName);
                        break;
                    }
                }
            }
        }
    }

    public static LabanThemeInfo labanThemeInfo;
    public static SharedThemeInfo sharedThemeInfo;
    /**
     * Multiplies by the display density: 8 dp at density 2.0 gives 16 px.
     */
    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    /**
     * Counts up to 999 print as they are, and zero or negatives print "0". Otherwise exp counts
     * thousands from log10: 12,345 gives log10 ≈ 4.09, so exp 1, and 12.345 formats as "12.3k"
     * with a '.' decimal separator.
     */
    public static String formatCompactNumber(long count) {
        if (count <= 0)
            return "0";
        final char[] units = new char[]{'k', 'm', 'b', 't'};
        if (count < 1000) return "" + count;
        int exp = (int) (StrictMath.log10(count) / 3);
        // A value that rounds up to a thousand moves to the next unit: 999,950 → "1m".
        if (Math.round(count / Math.pow(10, exp * 3) * 10) >= 10000 && exp < 4)
            exp++;
        DecimalFormat decimalFormat = new DecimalFormat("#,###.#");
        String format = decimalFormat.format(count / Math.pow(10, exp * 3)) + units[exp - 1];
        // Results longer than four characters lose their fraction: "12.3k" becomes "12k", while
        // "1.5k" stays.
        if (format.length() > 4)
            return format.replaceAll("\\.[0-9]+", "");
        return format;
    }

    public static String formatNumber(int number) {
        // English symbols fix the grouping separator to a comma whatever the device locale:
        // 1234567 prints "1,234,567".
        DecimalFormat formatter = new DecimalFormat("###,###.#", new DecimalFormatSymbols(Locale.ENGLISH));
        String yourFormattedString = formatter.format(number);
        return yourFormattedString;
    }

    public static boolean isUuid(String text) {
        // matches requires the whole text to fit: lowercase hex groups of 8-4-4-4-12, where the
        // fourth group may also contain zero-width non-joiner or zero-width space characters.
        // Uppercase hex fails.
        Pattern r = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f\u200C\u200B]{4}-[0-9a-f]{12}$");
        Matcher m = r.matcher(text);
        return m.matches();
    }

    /**
     * Maps lowercase Vietnamese vowels with marks, and đ, to plain letters one character for one,
     * so the length is kept. Uppercase letters pass through unchanged, so callers lowercase first;
     * null or empty input comes back as is.
     */
    public static String removeDiacritics(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String non = text;
        String s = non.replaceAll("[áàảãạăằẳẵắặâầẩẫấậ]", "a");
        s = s.replaceAll("[đ]", "d");
        s = s.replaceAll("[èẻẽéẹêềểễếệ]", "e");
        s = s.replaceAll("[ìỉĩíị]", "i");
        s = s.replaceAll("[òỏõóọôồổỗốộơờởỡớợ]", "o");
        s = s.replaceAll("[ỳỷỹýỵ]", "y");
        s = s.replaceAll("[ùủũúụưừửữứự]", "u");
        return s;
    }

    public static String replaceUnsupportedChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Each character outside the allowed set of ASCII letters, digits and listed accented
        // Latin letters becomes a space, so punctuation turns into spaces; empty or null input
        // gives null.
        Pattern pattern = Pattern.compile("[^A\u00c4\u00c1\u00c0\u1ea0\u1ea2\u00c3\u0102\u1eae\u1eb0\u1eb2\u1eb6\u1eb4\u00c2\u1ea4\u1ea6\u1ea8\u1eac\u1eaa\u00c4\u00c6BC\u00c7D\u0110E\u00c8\u00c9\u1ebc\u1eba\u1eb8\u00ca\u1ec0\u1ebe\u1ec2\u1ec4\u1ec6\u00cbFGHI\u00cd\u00cc\u1eca\u1ec8\u0128\u00ce\u00cfJKLMNO\u00d2\u1ece\u00d3\u1ecc\u00d5\u00d4\u1ed2\u1ed8\u1ed0\u1ed4\u1ed6\u01a0\u1edc\u1eda\u1ede\u1ee2\u1ee0\u0152PQRSTU\u00d9\u00da\u1ee6\u1ee4\u0168\u01af\u1eec\u1eea\u1ee8\u1ef0\u1eee\u00db\u00dcVWXY\u00dd\u1ef2\u1ef8\u1ef4\u1ef6\u0178Za\u00e1\u00e0\u1ea1\u1ea3\u00e3\u0103\u1eaf\u1eb1\u1eb3\u1eb7\u1eb5\u00e2\u1ea5\u1ea7\u1ea9\u1ead\u1eab\u00e4\u00e6bc\u00e7d\u0111e\u00e8\u00e9\u1ebd\u1ebb\u1eb9\u00ea\u1ec1\u1ebf\u1ec3\u1ec5\u1ec7\u00ebfghi\u00ed\u00ec\u1ecb\u1ec9\u0129\u00ee\u00efjklmno\u00f2\u1ecf\u00f3\u1ecd\u00f5\u00f4\u1ed3\u1ed9\u1ed1\u1ed5\u1ed7\u01a1\u1edd\u1edb\u1edf\u1ee3\u1ee1\u0153pqrstu\u00f9\u00fa\u1ee7\u1ee5\u0169\u01b0\u1eed\u1eeb\u1ee9\u1ef1\u1eef\u00fb\u00fcvwxy\u00fd\u1ef3\u1ef9\u1ef5\u1ef7\u00ffz0123456789]");
        String replaced = pattern.matcher(text).replaceAll(" ");
        return replaced;
    }

    /**
     * Folds both query and text the same way, splits the query on whitespace and marks every
     * non-overlapping occurrence of each word in bold and holo_blue_dark. Folding keeps lengths,
     * so positions found in cleanText apply directly to text: query "dao" on "Hoa Đào" marks
     * positions 4 to 7.
     */
    public static SpannableString highlightMatches(Context context, String patterns, final String text) {
        SpannableString ss = new SpannableString(text);
        if (TextUtils.isEmpty(patterns) || TextUtils.isEmpty(text))
            return ss;
        String[] texts = null;
        String cleanPhrase = removeDiacritics(patterns.toLowerCase(Locale.getDefault()));
        if (!TextUtils.isEmpty(cleanPhrase))
            texts = cleanPhrase.replaceAll("\\s+", " ").split(" ");
        int textLength = text.length();
        String cleanText = (removeDiacritics(text.toLowerCase(Locale.getDefault())));
        for (String word : texts) {
            if (TextUtils.isEmpty(word))
                continue;
            int length = word.length();
            // Stops when no further occurrence exists or the rest of the text is shorter than the
            // word; each search resumes after the previous match.
            for (int start = 0, pos = 0; start <= textLength - length && pos >= 0; ) {
                pos = cleanText.indexOf(word, start);
                if (pos >= 0) {
                    start = pos + length;
                    ss.setSpan(new StyleSpan(Typeface.BOLD), pos, start, 0);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_blue_dark)), pos, start, 0);
                }
            }
        }
        return ss;
    }
}
