/*
 * Bounded drawable cache for one ExternalThemeObject; because it is built in access order, reads
 * refresh an entry and the least recently used entry is evicted first.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered cache of loaded drawables, holding at most 50 entries.
 */
class ExternalThemeObjectCache extends LinkedHashMap<String, Drawable> {
    final ExternalThemeObject owner;

    ExternalThemeObjectCache(ExternalThemeObject owner) {
        super(50, 0.75F, true);
        this.owner = owner;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
        // Called after each put; when the 51st entry goes in, size is 51 and the eldest entry is
        // dropped, leaving 50.
        return this.size() > 50;
    }
}
