/*
 * Base for dictionaries created with the "history" name passed to ExpandableBinaryDictionary,
 * whose attributes mark them as using a forgetting curve and holding historical info. The
 * constructor loads only when the locale string is longer than one character, and close syncs the
 * dictionary before the base class closes it.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for "history" dictionaries whose entries use a forgetting curve.
 */
public abstract class DecayingExpandableBinaryDictionaryBase extends ExpandableBinaryDictionary {

    protected DecayingExpandableBinaryDictionaryBase(final Context context,
            final String dictName, final Locale locale) {
        super(context, dictName, locale, "history");

        // Only load for a real locale
        if(locale != null && locale.toString().length() > 1) {
        	loadIfNeeded();
        }
    }

    protected final void skipUpdate() {
    }

    @Override
    public final void close() {
        syncDictionary();
        super.close();
    }

    @Override
    protected final Map<String, String> getDictionaryAttributes() {
        final Map<String, String> map = super.getDictionaryAttributes();
        map.put("USES_FORGETTING_CURVE", "1");
        map.put("HAS_HISTORICAL_INFO", "1");
        return map;
    }

}
