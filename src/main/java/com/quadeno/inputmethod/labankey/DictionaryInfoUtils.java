package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

/**
 * Where dictionaries live: the word-list directories under files/dictionaries (one per word list
 * id, with file-system-unsafe characters escaped) and the bundled raw main_* resources.
 */
public final class DictionaryInfoUtils {
    private static final String DICTIONARY_DIRECTORY = "dictionaries";
    private static final int MAX_HEX_DIGITS_FOR_CODEPOINT = 6;
    private static final String RESOURCE_PACKAGE = DictionaryInfoUtils.class.getPackage().getName();

    private DictionaryInfoUtils() {
    }

    public static String getWordListCacheDirectory(final Context context) {
        return context.getFilesDir() + File.separator + DICTIONARY_DIRECTORY;
    }

    /** The word-list directories, or null when there are none. */
    public static File[] getCachedDirectoryList(final Context context) {
        return new File(getWordListCacheDirectory(context)).listFiles();
    }

    private static boolean isFileNameCharacter(final int codePoint) {
        return codePoint >= '0' && codePoint <= '9' || codePoint >= 'A' && codePoint <= 'Z'
                || codePoint >= 'a' && codePoint <= 'z' || codePoint == '_';
    }

    /** Escapes every character but letters, digits and '_' as '%' and six hex digits. */
    public static String replaceFileNameDangerousCharacters(final String name) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i = name.offsetByCodePoints(i, 1)) {
            final int codePoint = name.codePointAt(i);
            if (isFileNameCharacter(codePoint)) {
                sb.appendCodePoint(codePoint);
            } else {
                sb.append(String.format(Locale.ROOT, "%%%1$0" + MAX_HEX_DIGITS_FOR_CODEPOINT + "x", codePoint));
            }
        }
        return sb.toString();
    }

    /** Undoes replaceFileNameDangerousCharacters; null for a malformed escape. */
    public static String getWordListIdFromFileName(final String fileName) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileName.length(); i = fileName.offsetByCodePoints(i, 1)) {
            final int codePoint = fileName.codePointAt(i);
            if (codePoint != '%') {
                sb.appendCodePoint(codePoint);
            } else {
                final int end = i + 1 + MAX_HEX_DIGITS_FOR_CODEPOINT;
                if (end > fileName.length()) {
                    return null;
                }
                try {
                    sb.appendCodePoint(Integer.parseInt(fileName.substring(i + 1, end), 16));
                } catch (NumberFormatException e) {
                    return null;
                }
                i += MAX_HEX_DIGITS_FOR_CODEPOINT;
            }
        }
        return sb.toString();
    }

    /** The raw main_<locale> resource, else main_<language>, else 0. */
    public static int getMainDictionaryResourceId(final Resources res, final Locale locale) {
        int resId = 0;
        if (!locale.getCountry().isEmpty()) {
            resId = res.getIdentifier("main_" + locale.toString().toLowerCase(Locale.ROOT), "raw", RESOURCE_PACKAGE);
        }
        if (resId == 0) {
            resId = res.getIdentifier("main_" + locale.getLanguage(), "raw", RESOURCE_PACKAGE);
        }
        return resId;
    }
}
