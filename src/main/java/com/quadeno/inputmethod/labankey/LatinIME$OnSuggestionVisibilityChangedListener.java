/*
 * Callback receiving a Context and whether suggestions have become visible.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

public interface LatinIME$OnSuggestionVisibilityChangedListener {
    void onSuggestionVisibilityChanged(Context context, boolean visible);
}
