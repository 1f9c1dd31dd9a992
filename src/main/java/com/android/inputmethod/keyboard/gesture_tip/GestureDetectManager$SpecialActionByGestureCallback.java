package com.android.inputmethod.keyboard.gesture_tip;

/**
 * Callback taking an integer action code and returning a boolean.
 */
public interface GestureDetectManager$SpecialActionByGestureCallback {
    boolean onSpecialAction(int action);

    /** A swipe of this many pixels was recognised; the input method decides what it does. */
    default boolean onGestureDetected(int distance) {
        return onSpecialAction(distance);
    }

    /** The gesture tip was dismissed by doing its gesture; the input method closes its tip. */
    default void onGestureTipDismissed() {
    }
}
