package com.android.inputmethod.keyboard.gesture_tip;

/**
 * Callback taking an integer action code and returning a boolean.
 */
public interface GestureDetectManager$SpecialActionByGestureCallback {
    boolean onSpecialAction(int action);
}
