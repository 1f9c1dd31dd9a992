package com.quadeno.labankey.themestore.model;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

class ExternalThemeObject$1 extends LinkedHashMap<String, Drawable> {

    final ExternalThemeObject owner;

    ExternalThemeObject$1(ExternalThemeObject owner) {
        // accessOrder true makes each get count as a use. With false, eviction would follow
        // insertion order instead.
        super(50, 0.75F, true);
        this.owner = owner;
    }

    // Access-ordered cache: keeps at most 50 drawables, evicting the least recently used one.
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
            return size() > 50;
        }
}
