package com.android.inputmethod.keyboard.internal;

import java.util.HashMap;

/**
 * A layout's preferred order of more keys: each entry "<label>:<more key>,<more key>,..." puts the
 * listed more keys of that key first, in that order.
 */
public final class MoreKeysOrder {
    private final HashMap<String, String[]> orders = new HashMap<>();

    public void load(final String[] entries) {
        orders.clear();
        if (entries == null) return;
        for (final String entry : entries) {
            final int colon = entry.indexOf(':');
            if (colon <= 0) continue;
            orders.put(entry.substring(0, colon), entry.substring(colon + 1).split(","));
        }
    }

    public void reset() {
        orders.clear();
    }

    /**
     * Returns the more-key specs of the key with this label reordered: listed ones first.
     */
    public String[] apply(final String label, final String[] moreKeys) {
        final String[] order = label == null ? null : orders.get(label);
        if (order == null || moreKeys == null) return moreKeys;
        final String[] result = new String[moreKeys.length];
        final boolean[] used = new boolean[moreKeys.length];
        int n = 0;
        for (final String wanted : order) {
            for (int i = 0; i < moreKeys.length; i++) {
                if (!used[i] && moreKeys[i].equals(wanted)) {
                    used[i] = true;
                    result[n++] = moreKeys[i];
                    break;
                }
            }
        }
        for (int i = 0; i < moreKeys.length; i++) {
            if (!used[i]) result[n++] = moreKeys[i];
        }
        return result;
    }
}
