/*
 * Single-method callback interface; implementers receive an int type value through
 * onLayoutChanged.
 */
package com.android.inputmethod.keyboard;

public interface KeyboardSwitcher$KeyboardLayoutChangeListener {
    void onLayoutChanged(int type);
}
