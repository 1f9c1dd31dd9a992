package com.quadeno.inputmethod.labankey;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * One UserHistoryDictionary per locale, shared by the keyboard and the backup helpers.
 */
public final class UserHistoryHelper {
    private static final HashMap<Locale, UserHistoryDictionary> DICTIONARIES = new HashMap<>();

    private UserHistoryHelper() {
    }

    public static synchronized UserHistoryDictionary getOrCreate(final Context context, final Locale locale) {
        UserHistoryDictionary dictionary = DICTIONARIES.get(locale);
        if (dictionary == null) {
            dictionary = new UserHistoryDictionary(context, locale);
            DICTIONARIES.put(locale, dictionary);
        }
        return dictionary;
    }

    /** The dictionary of the locale, or null when none was created. */
    public static synchronized UserHistoryDictionary get(final Locale locale) {
        return DICTIONARIES.get(locale);
    }

    public static UserHistoryDictionary getUserHistoryDictionary(final Context context, final Locale locale) {
        return getOrCreate(context, locale);
    }

    public static UserHistoryDictionary getUserHistoryDictionary(final Locale locale) {
        return get(locale);
    }

    public static synchronized void removeForLocale(final Locale locale) {
        final UserHistoryDictionary dictionary = DICTIONARIES.remove(locale);
        if (dictionary != null) {
            dictionary.close();
        }
    }
}
