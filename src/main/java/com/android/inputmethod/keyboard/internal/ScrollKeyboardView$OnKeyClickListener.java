package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Key;

/**
 * Told when a key of a scrolling key page (the emoji palette) is clicked.
 */
public interface ScrollKeyboardView$OnKeyClickListener {
    void onKeyClick(Key key);
}
