/*
 * Holds Vietnamese locale constants, a collator for that locale, and the lock
 * LocaleUtils$RunInLocale uses. It also parses strings such as "en_US" into Locale objects,
 * caching the result for each string.
 */
package com.quadeno.inputmethod.labankey.utils;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;

public final class LocaleUtils {
    public static final Locale vietnameseLocale = new Locale("vi");
    /** The keyboard's default language (user history, shortcuts): Vietnamese. */
    public static final Locale DEFAULT_LOCALE = vietnameseLocale;
    public static final Locale VIETNAMESE = vietnameseLocale;
    public static final Collator collator   = Collator.getInstance(vietnameseLocale);

    /**
     * Package-private monitor shared with LocaleUtils$RunInLocale.runWithLocale.
     */
    static final Object lock = new Object();

    private static final HashMap localeCache = new HashMap();

    public static Locale parseLocale(String localeStr) {
        if (localeStr == null) return null;
        // Synchronized on the map because HashMap gives no thread safety on its own.
        synchronized (localeCache) {
            if (localeCache.containsKey(localeStr)) {
                return (Locale) localeCache.get(localeStr);
            }

            Locale locale = null;
            // The limit of 3 keeps any further underscores in the variant, e.g. "de_DE_x_y" gives
            // "de", "DE" and "x_y". An empty string gives one element and a Locale with an empty
            // language.
            String[] els = localeStr.split("_", 3);
            if (els.length == 1) {
                locale = new Locale(els[0]);
            } else if (els.length == 2) {
                locale = new Locale(els[0], els[1]);
            } else if (els.length == 3) {
                locale = new Locale(els[0], els[1], els[2]);
            }

            if (locale != null) {
                localeCache.put(localeStr, locale);
            }
            return locale;
        }
    }
}
