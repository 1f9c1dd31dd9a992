package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text and device helpers of the keyboard: word normalizing for dictionaries and logs (lower case,
 * no Vietnamese tone marks), word counting, the dictionary languages, and a few device checks.
 * The cloud/setup helpers are in labankeycloud.LabanKeyUtils.
 */
public final class LabanKeyUtils {
    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{M}+");

    private LabanKeyUtils() {
    }

    /** Without tone marks and with đ/Đ as d/D: "Tiếng Việt" gives "Tieng Viet". */
    public static String removeAccents(final String s) {
        if (s == null) return null;
        final String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return COMBINING_MARKS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }

    /** Lower case without surrounding spaces. */
    public static String normalize(final String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    public static String normalizeWord(final String s) {
        return normalize(s);
    }

    /** Lower case, no tone marks, single spaces: the form keywords are matched and logged in. */
    public static String normalizeKeyword(final String s) {
        if (s == null) return null;
        return removeAccents(normalize(s)).replaceAll("\\s+", " ");
    }

    /** A word safe to put in a log key: normalized, spaces as '_'. */
    public static String normalizeForLog(final String s) {
        final String keyword = normalizeKeyword(s);
        return keyword == null ? "" : keyword.replace(' ', '_');
    }

    public static String toLogString(final String s) {
        return normalizeForLog(s);
    }

    public static int countWords(final String text) {
        if (TextUtils.isEmpty(text)) return 0;
        final String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    /** Space, punctuation and line breaks end a word; letters, digits and ' do not. */
    public static boolean isSeparator(final int codePoint) {
        return !Character.isLetterOrDigit(codePoint) && codePoint != '\'';
    }

    public static boolean isEnglishLocale(final String locale) {
        return locale != null && locale.toLowerCase(Locale.ROOT).startsWith("en");
    }

    /**
     * The language whose main, trend and location dictionaries the dictionary service
     * (DictionaryDownloadManager: main_vi_ver4, main_trend, main_location) downloads: the app's own
     * language (ExternalDictionary's built-in one), not the suggestion dictionaries of the download screen.
     */
    public static boolean hasDownloadableDictionary(final String language) {
        return ExternalDictionary.isBuiltInLanguage(language);
    }

    public static boolean supportsExternalDictionary(final String language) {
        return ExternalDictionary.isKnownLanguage(language);
    }

    /** Icons from the network (notices, settings) need a device that can decode them: Android 5+. */
    public static boolean canUpdateIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A tablet is a screen at least 600 dp wide on its shortest side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Tab buttons swap to an event image (and back) only on Android 5+, like the icons above. */
    public static boolean canChangeTabImage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The strip hides itself after a while only from Android 5 (window insets). */
    public static boolean isAutoHideSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSuggestionHintSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A 31-based hash of the text (String.hashCode), stable across runs. */
    public static int computeHash(final String text) {
        return text == null ? 0 : text.hashCode();
    }

    /** MD5 (hex) of the parts joined, as the note-event server checks requests. */
    public static String computeHash(final String secret, final String device, final String time) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] digest = md5.digest((secret + device + time).getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (final byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static Date parseDate(final String input) throws ParseException {
        return com.quadeno.inputmethod.labankeycloud.LabanKeyUtils.parseDate(input);
    }
}
