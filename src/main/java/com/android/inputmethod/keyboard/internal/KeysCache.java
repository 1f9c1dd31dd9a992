/*
 * Interns keys: equal keys share the first stored instance until clear empties the cache.
 */
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.inputmethod.labankey.CollectionUtils;

import java.util.HashMap;

public final class KeysCache {

    private final HashMap<Key, Key> keyMap = CollectionUtils.newHashMap();

    public final void clear() {
        keyMap.clear();
    }

    public final Key canonicalKey(Key key) {
        Key existing = keyMap.get(key);
        if (existing != null) {
            return existing;
        }
        // An unseen key maps to itself, so later equal keys get this instance back.
        keyMap.put(key, key);
        return key;
    }
}
