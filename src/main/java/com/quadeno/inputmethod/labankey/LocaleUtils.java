/*
 * Scores how closely two underscore-separated locale tags match, and turns such tags into cached
 * Locale objects. compareLocaleTags splits both tags into at most three parts and grades language
 * first, then country, then variant. isScoreAboveThreshold decides whether a grade counts as a
 * match. parseLocale keeps one shared map under its own lock. CONFIG_LOCK is the monitor
 * LocaleUtils$RunInLocale holds while it swaps the resource locale.
 */
package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

import com.android.inputmethod.latin.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleUtils {
    /* A map to cache locale string representation and their matching Locale object.
     * Note that for the sake of simplicity, we never destroy this map.
     */
    private static final HashMap<String, Locale> localeCache = CollectionUtils.newHashMap();

    private static final HashMap<String, Long> timestampCache = CollectionUtils.newHashMap();

    /**
     * Locale for Vietnamese.
     */
    public static final Locale VIETNAMESE = new Locale("vi");

    /** The keyboard's default (dictionary, user history) locale: Vietnamese. */
    public static final Locale DEFAULT_LOCALE = VIETNAMESE;

    /**
     * Lock held while the resources configuration is temporarily switched to another locale.
     */
    static final Object CONFIG_LOCK = new Object();

    private LocaleUtils() {
        // Intentional empty constructor for utility class.
    }

    /**
     * Return whether a score is high enough to represent a match deemed "close enough".
     */
    public static boolean isScoreAboveThreshold(final int score) {
        // Scores 10, 15, 20 and 30 pass. The mismatch grades 3 and 6 and the language-mismatch 0
        // do not.
        return 10 <= score;
    }

    /**
     * Computes a matching score between two locale tags of the form language_country_variant.
     *
     * Note that this is NOT commutative.
     *
     * @param englishLocaleTag  the first locale tag to be compared
     * @param localeTag  the second locale tag to be compared
     * @return 0 when the languages differ, up to 30 for a complete match.
     */
    public static int compareLocaleTags(final String englishLocaleTag, final String localeTag) {
        // An empty first tag acts as a wildcard. It fully matches another empty tag (30), and
        // otherwise still reaches the threshold (10), even when the second tag is null.
        if (TextUtils.isEmpty(englishLocaleTag)) {
            if (TextUtils.isEmpty(localeTag)) {
                return 30;
            }
            return 10;
        }

        if (localeTag == null) {
            return 0;
        }

        // The limit of 3 keeps any further underscores inside the last part and always yields one
        // to three elements, so the default case below is not reached.
        final String[] sa = englishLocaleTag.split("_", 3);
        final String[] sb = localeTag.split("_", 3);
        if (!sa[0].equals(sb[0])) {
            // Language mismatch, it's a definite no
            return 0;
        }

        // Example: "en" against "en" gives 30 and against "en_US" gives 15, yet "en_US" against
        // "en" gives only 3; this is why the order of arguments matters.
        switch(sa.length) {
        case 1:
            if (1 == sb.length) {
                return 30;
            }
            // Language match
            return 15;
        case 2:
            if (1 == sb.length) return 3;
            if (!sa[1].equals(sb[1])) {
                // Country mismatch, it's the same language though
                return 3;
            }
            // Country & Language match
            if (3 == sb.length) return 20;
            return 30;
        case 3:
            if (1 == sb.length) return 3;
            if (!sa[1].equals(sb[1])) {
                // Country mismatch, it's the same language though
                return 3;
            }
            // A first tag with a variant scores 6 when the second tag has the same language and
            // country but lacks the variant or has a different one, e.g. "en_US_x" against
            // "en_US".
            if (2 == sb.length) return 6;
            if (!sa[2].equals(sb[2])) {
                return 6;
            }
            // Language, Country & Variant match
            return 30;
        default:
            return 0;
        }
    }

    /**
     * Parses a locale string into a Locale, caching the result.
     *
     * @param localeString a representation of a locale as a string.
     * @return the locale corresponding to this string representation, or null if the string is null.
     */
    public static Locale parseLocale(final String localeString) {
        if (localeString == null) {
            return null;
        }
        // Both the lookup and the insert run under the map's lock, so two threads parsing the same
        // string cannot both build and store a Locale.
        synchronized (localeCache) {
            if (localeCache.containsKey(localeString)) {
                return localeCache.get(localeString);
            }
            // With limit 3, "a_b_c_d" becomes language "a", country "b" and variant "c_d".
            final String[] elements = localeString.split("_",
                    3); // Split into language, country and variant
            Locale result = null;
            if (1 == elements.length) { // en
                result = new Locale(elements[0]);
            } else if (2 == elements.length) { // en_US
                result = new Locale(elements[0], elements[1]);
            } else if (3 == elements.length) { // en_US_lowercase...
                result = new Locale(elements[0], elements[1], elements[2]);
            }
            // A non-null string always splits into one to three elements, so result is set and
            // every parsed string ends up cached.
            if (null != result) {
                localeCache.put(localeString, result);
            }
            return result;
        }
    }

}
