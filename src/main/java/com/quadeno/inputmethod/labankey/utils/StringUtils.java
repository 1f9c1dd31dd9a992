/*
 * Static text helpers for the keyboard: converting between strings and code point arrays,
 * comparing and changing case, finding separators and measuring the last word, and writing a list
 * of Integer and String values to JSON and reading it back. The only shared state is read by
 * lastIndexOfSeparator, which asks the SettingsValues singleton about each character it checks.
 * toJson and fromJson form a pair: each element is wrapped in a one-key object whose key is the
 * simple class name, and fromJson reads those keys back. Later methods such as contains,
 * newSingleCodePointString and copyCodePoints only forward to earlier ones, so the same behaviour
 * answers to two names.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.quadeno.inputmethod.labankey.CollectionUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private StringUtils() {
    }

    /**
     * Surrogate pairs count once, so the result can be smaller than length(); null and empty both
     * give 0.
     */
    public static int codePointCount(final String text) {
        if (TextUtils.isEmpty(text)) return 0;
        return text.codePointCount(0, text.length());
    }

    /**
     * Calls equals on self, so self must be non-null while elements of the array may be null; a
     * null array throws.
     */
    public static boolean arrayContains(final String self, final String[] array) {
        for (String element : array) {
            if (self.equals(element)) return true;
        }

        return false;
    }

    public static boolean isInCommaList(final String type, final String commaList) {
        // Items are split on each comma with no trimming, so "a, b" holds "a" and " b" and matches
        // only " b" with its leading space.
        return !TextUtils.isEmpty(commaList) && arrayContains(type, commaList.split(","));
    }

    /**
     * Compares UTF-16 units one by one, treating a pair as equal when their lower-case or their
     * upper-case forms match; checking both mappings covers characters whose case conversion is
     * not symmetric. The same reference, including two nulls, is equal; one null or different
     * lengths are not.
     */
    public static boolean equalsIgnoreCaseChars(final CharSequence s1, final CharSequence s2) {
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        final int length = s1.length();
        if (length != s2.length()) {
            return false;
        }

        for (int i = 0; i < length; ++i) {
            boolean same = false;
            final char c1 = s1.charAt(i);
            final char c2 = s2.charAt(i);

            if (c1 == c2 || Character.toLowerCase(c1) == Character.toLowerCase(c2) ||
                    Character.toUpperCase(c1) == Character.toUpperCase(c2)) {
                same = true;
            }

            if (!same) {
                return false;
            }
        }

        return true;
    }

    /**
     * Changes the first character of a string to a capital letter. A string of at most one
     * character is upper-cased with the given locale only if isUpperCase is set.
     *
     * @param s      the string to make the first letter a capital of.
     * @param locale the locale to use for upper-casing a single-character string.
     * @return the modified string.
     */
    public static String capitalize(final String s, final Locale locale, final boolean isUpperCase) {
        final int length = s.length();
        if (length <= 1) {
            return isUpperCase ? s.toUpperCase(locale) : s;
        }
        // Only the first char is upper-cased, with Character's mapping rather than the locale, so
        // "hello" becomes "Hello" while a leading surrogate pair stays as it is.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static int[] toCodePointArray(final CharSequence charSequence) {
        final int length = charSequence.length();
        if (charSequence.length() <= 0) {
            return new int[0];
        }

        // Sized by code points, not chars: one letter followed by a supplementary character is
        // three chars but gets a two-entry array, which fillCodePoints fills exactly.
        final int[] codePoints = new int[Character.codePointCount(charSequence, 0, length)];
        fillCodePoints(codePoints, charSequence, length, false /* downCase */);
        return codePoints;
    }

    public static <T> String toJson(List<T> tList) {
        String json = "";
        // A null or empty list gives "", as does an IOException while writing.
        if (tList == null || tList.isEmpty()) {
            return json;
        }

        StringWriter sw = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(sw);

        String integerClass = Integer.class.getSimpleName();
        String stringClass = String.class.getSimpleName();

        try {
            jsonWriter.beginArray();
            for (T sugg : tList) {
                jsonWriter.beginObject();

                // Any other element type, including null, is written as an empty object {}; for
                // example [3, "ab", null] becomes [{"Integer":3},{"String":"ab"},{}].
                if (sugg instanceof Integer) {
                    jsonWriter.name(integerClass).value((Integer) sugg);
                }
                else if (sugg instanceof String) {
                    jsonWriter.name(stringClass).value((String) sugg);
                }

                jsonWriter.endObject();
            }
            jsonWriter.endArray();

            // Read only after endArray, so the string always holds a complete array.
            json = sw.toString();
        }
        catch (IOException e) {
            // Do nothing, json stays an empty string.
        }
        finally {
            try {
                jsonWriter.close();
            }
            catch (IOException | Error e) {
                // Do nothing
            }
        }

        return json;
    }

    // Parses a JSON array of objects that each hold an Integer or a String value.
    public static List<Object> fromJson(String suggestionSet) {
        // Input that is not a well-formed JSON array ends in an IOException, which clears the
        // list, so callers get either every parsed value or none.
        final List<Object> list = CollectionUtils.newArrayList();
        JsonReader jsonReader = new JsonReader(new StringReader(suggestionSet));

        String integerClass = Integer.class.getSimpleName();
        String stringClass = String.class.getSimpleName();

        try {
            jsonReader.beginArray();

            String name;

            while (jsonReader.hasNext()) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    name = jsonReader.nextName();
                    if (name.equals(integerClass)) {
                        list.add(jsonReader.nextInt());
                    }
                    else if (name.equals(stringClass)) {
                        list.add(jsonReader.nextString());
                    }
                    else {
                        // Unknown keys are logged and their values skipped, so one foreign entry
                        // does not stop the parse.
                        Log.w(TAG, "Invalid name: " + name);
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            }

            jsonReader.endArray();
        }
        catch (IOException ioe) {
            list.clear();
        }
        finally {
            try {
                jsonReader.close();
            }
            catch (IOException | Error e) {
                // do nothing
            }
        }

        return list;
    }

    public static String toUpperFirst(String str) {
        if (str.length() <= 1) {
            return str.toUpperCase();
        }
        else {
            // Index just past the first code point, so a leading surrogate pair is upper-cased as
            // one unit; upper-casing uses the default locale and can lengthen the string, as "ßa"
            // becomes "SSa".
            final int firstCodePointCount = str.offsetByCodePoints(0, 1);
            return str.substring(0, firstCodePointCount).toUpperCase() + str.substring(firstCodePointCount);
        }
    }

    /**
     * Reads the array like a zero-terminated buffer: {'h', 'i', 0, 'x'} gives "hi", and an array
     * without a zero is used whole.
     */
    public static String codePointsToString(final int[] array) {
        int arrayLength = array.length;
        // Stop at the first zero.
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == 0) {
                arrayLength = i;
                break;
            }
        }

        return new String(array, 0 /* offset */, arrayLength);
    }

    /**
     * Counts only ASCII apostrophes at the very end: "rock''" gives 2. For empty text, end and i
     * are both -1, giving 0.
     */
    public static int countTrailingApostrophes(CharSequence text) {
        int end = text.length() - 1;
        int i = end;
        while (i >= 0 && text.charAt(i) == '\'') {
            i--;
        }
        return end - i;
    }

    /**
     * length is in chars, but each loop step consumes one code point, so a surrogate pair takes
     * one slot. The caller must size codePoints for the code points in the first length chars; the
     * return value is how many slots were written. downCase lower-cases each code point as it is
     * stored.
     */
    public static int fillCodePoints(final int[] codePoints, final CharSequence text,
            final int length, final boolean downCase) {
        int codePointCount = 0;
        for (int offset = 0; offset < length; offset = Character.offsetByCodePoints(text, offset, 1), ++codePointCount) {
            final int codePoint = Character.codePointAt(text, offset);
            codePoints[codePointCount] = downCase ? Character.toLowerCase(codePoint) : codePoint;
        }

        return codePointCount;
    }

    public static int[] toSortedCodePoints(final String string) {
        final int[] codePoints = StringUtils.toCodePointArray(string);
        // Ascending numeric order with duplicates kept, so "cab" yields the codes of a, b, c.
        Arrays.sort(codePoints);
        return codePoints;
    }

    public static String codePointToString(int codePoint) {
        // A count of one means the value fits in one char, so the cast keeps every bit.
        if (Character.charCount(codePoint) == 1) {
            // Optimization: avoid creating an temporary array for characters represented with a
            // single char.
            return String.valueOf((char) codePoint);
        }
        return new String(Character.toChars(codePoint));
    }

    public static boolean isWordEndChar(int c) {
        // Letters, digits, quotes and closing brackets count as a possible end of a word.
        return Character.isLetterOrDigit(c) || c == '\'' || c == '\"' || c == ')' || c == ']' || c == '}' || c == '>';
    }

    public static boolean containsSymbol(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        int strLen = s.length();
        // Steps by code point so a surrogate pair is tested once as a whole; only the ASCII ranges
        // below count, so non-ASCII symbols return false.
        for (int i = 0; i < strLen; ) {
            final int codePoint = s.codePointAt(i);
            // ASCII punctuation, digits and symbols.
            if ((33 <= codePoint && codePoint <= 64) || (91 <= codePoint && codePoint <= 96)
                    || (123 <= codePoint && codePoint <= 126)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static int[][] toCodePointArrays(String[] strings) {
        // Null or empty input gives null, not an empty array; a null element throws inside
        // toCodePointArray.
        if (CollectionUtils.isNullOrEmpty(strings)) {
            return null;
        }
        final int length = strings.length;
        final int[][] codePointArrays = new int[length][];
        for (int i = 0; i < length; ++i) {
            codePointArrays[i] = toCodePointArray(strings[i]);
        }
        return codePointArrays;
    }

    public static boolean isAllUpperCase(final int[] codePoints, final int codePointCount) {
        // A zero or negative count returns false, so an empty word never counts as all upper case;
        // digits fail isUpperCase, so "ABC1" is false.
        if (codePointCount <= 0) {
            return false;
        }

        for (int i = 0; i < codePointCount; ++i) {
            if (!Character.isUpperCase(codePoints[i])) {
                return false;
            }
        }

        return true;
    }

    public static int lastIndexOfSeparator(CharSequence text) {
        if (text != null) {
            // Scans from the end and returns the last separator's index; null text or text with no
            // separator gives 0, the same value as a separator at the first position.
            for (int i = text.length() - 1; i >= 0; i--) {
                char c = text.charAt(i);
                if (SettingsValues.getInstance().isWordSeparator(c)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static int lastIndexOfSpaceOrNewline(CharSequence text) {
        if (text != null) {
            // Unlike lastIndexOfSeparator, returns -1 when text is null or holds neither a space
            // nor a newline.
            for (int i = text.length() - 1; i >= 0; --i) {
                final char c = text.charAt(i);
                if (c == ' ' || c == '\n') {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int lastWordLength(final String lastWord) {
        int textIndex = lastWord.length();
        int wordLength = 0;
        boolean seenWordChar = false;

        // Walks backwards counting chars: trailing spaces and newlines are counted first, then
        // word characters until the next space or newline. For "foo bar  " it counts 2 spaces and
        // "rab", stops at the space before "bar", and returns 5.
        while (textIndex > 0) {
            int c = Character.codePointBefore(lastWord, textIndex);

            if (c == ' ' || c == '\n') {
                if (seenWordChar) {
                    break;
                }
                ++wordLength;
            }
            else if (Character.isHighSurrogate(lastWord.charAt(textIndex - 1))) {
                int temp = textIndex - 1;
                int emojiLength = 1;

                if (temp > 0) {
                    // A flag emoji: a pair of regional indicator symbols.
                    if (lastWord.charAt(temp) == '\uD83C' &&
                            lastWord.charAt(temp + 1) >= '\uDDE6' && lastWord.charAt(temp + 1) <= '\uDDFF')
                        return wordLength + 3;

                    temp--;
                    // Emoji joined by zero-width joiners.
                    if (lastWord.charAt(temp) == '\u200D') {
                        int surrogate = 2;
                        while (temp > 0 && temp > 3) {
                            temp -= 3;
                            if (lastWord.charAt(temp) != '\u200D') {
                                break;
                            }
                            surrogate += 3;
                        }
                        emojiLength = surrogate + 2;
                    }
                }

                // This branch always returns, so nothing before the emoji is examined.
                return wordLength + emojiLength;
            }
            else {
                ++wordLength;
                seenWordChar = true;
            }
            --textIndex;
        }

        return wordLength;
    }

    public static boolean isCurrencyAmount(CharSequence text) {
        char[] strCurrencyAmount = {'$', '£', '€', '¥'};
        // Requires one of the four symbols first; the chars between the first and the last must
        // parse as an int, so "$12." is true while a value outside the int range fails the parse.
        if (text != null && text.length() >= 2) {
            boolean currencySymbolFirst = false;
            for (char c : strCurrencyAmount) {
                if (text.charAt(0) == c) {
                    currencySymbolFirst = true;
                    break;
                }
            }
            if (currencySymbolFirst) {
                String temp = text.subSequence(1, text.length() - 1).toString(); // skip the first and the last character.
                try {
                    Integer.parseInt(temp);
                    return true;
                }
                catch (NumberFormatException nfe) {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isLetterOrHash(final int c) {
        return (Character.isLetter(c) || c == '#');
    }

    public static boolean isLetterOrDigitOrHash(final int c) {
        return (Character.isLetterOrDigit(c) || c == '#');
    }

    public static String formatDate(long dateBut) {
        // Uses the device's default time zone and locale, and a new formatter each call, so no
        // formatter state is shared between calls.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateBut);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(date);
    }

    // ---- Names used by the callers of both copies (the top-package copy is folded in here) ----

    public static boolean contains(final String value, final String[] list) {
        return arrayContains(value, list);
    }

    /** The first character in upper case (locale of the device); shorter strings unchanged. */
    public static String capitalizeFirst(final String s) {
        if (TextUtils.isEmpty(s)) return s;
        // Upper-cases only the first UTF-16 char in the default locale; null and empty strings are
        // returned as they are.
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    public static String capitalizeFirstLetter(final String s) {
        return capitalizeFirst(s);
    }

    public static String newSingleCodePointString(final int codePoint) {
        return codePointToString(codePoint);
    }

    public static int copyCodePoints(final int[] codePoints, final CharSequence text, final int length,
            final boolean downCase) {
        // Same as fillCodePoints, as is copyCodePointsAndReturnCodePointCount below.
        return fillCodePoints(codePoints, text, length, downCase);
    }

    public static int copyCodePointsAndReturnCodePointCount(final int[] codePoints, final CharSequence text,
            final int length, final boolean downCase) {
        return fillCodePoints(codePoints, text, length, downCase);
    }

    public static boolean isLetter(final char c) {
        // Takes one UTF-16 char, so supplementary letters outside the Basic Multilingual Plane
        // cannot be tested here.
        return Character.isLetter(c);
    }

    /** True for digits with at most one decimal point or comma between them ("12", "3.5"). */
    public static boolean isNumber(final CharSequence text) {
        // The whole string must match: "1,000" and "3.5" pass, while "1.000.000", "-5" and ""
        // fail.
        return text != null && text.toString().matches("\\d+([.,]\\d+)?");
    }

    public static boolean isNumeric(final CharSequence text) {
        return isNumber(text);
    }

    /** True when every character is white space. */
    public static boolean isSpacingCharSequence(final CharSequence text) {
        if (text == null) return false;
        // Empty text returns true because the loop never runs; only null returns false.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /** A period may follow letters and digits, not another punctuation mark or a space. */
    public static boolean canBeFollowedByPeriod(final char c) {
        return Character.isLetterOrDigit(c) || c == ')' || c == ']' || c == '}' || c == '"' || c == '\'';
    }

    /** Lower case without surrounding spaces. */
    public static String normalize(final String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    /** An emoji without variation selectors (U+FE0E, U+FE0F). */
    public static String normalizeEmoji(final String s) {
        // Removes every occurrence, not just one after the emoji.
        return s == null ? null : s.replace("\uFE0F", "").replace("\uFE0E", "");
    }

    /** Items joined with commas; null for an empty list. */
    public static String listToString(final List<String> list) {
        if (list == null || list.isEmpty()) return null;
        // Items that contain commas are split apart again by stringToList.
        return TextUtils.join(",", list);
    }

    public static ArrayList<String> stringToList(final String s) {
        final ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s)) return list;
        // Empty pieces are dropped and nothing is trimmed, so "a,,b," becomes [a, b].
        for (final String item : s.split(",")) {
            if (!item.isEmpty()) list.add(item);
        }
        return list;
    }

    public static String joinList(final List<?> list) {
        // Unlike listToString, an empty or null list gives "" rather than null, and each element
        // is joined through its string form.
        return list == null || list.isEmpty() ? "" : TextUtils.join(",", list);
    }

    public static ArrayList<String> splitToList(final String s) {
        return stringToList(s);
    }

    /** Emoji separated by commas or spaces. */
    public static ArrayList<String> toEmojiList(final String s) {
        final ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s)) return list;
        // Runs of commas and white space act as one separator; a leading separator gives an empty
        // first piece, which the check below drops.
        for (final String item : s.split("[,\\s]+")) {
            if (!item.isEmpty()) list.add(item);
        }
        return list;
    }

    public static String formatDateTime(final long time) {
        // A fixed root-locale pattern with a 24-hour clock in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }
}
