/*
 * Callback contract through which the keyboard reports swipes, long presses, keyboard switches,
 * entered text and gesture end or dismissal to a listener, and asks it for the label of an action.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;

public interface KeyboardGestureActionListener {
    void onContextAttached(final Context context);
    void onKeyboardSwitch(final Keyboard newKeyboard, final int oldKeyboardId);
    void onKeySwipe(final Key key, final int x, final int y, final int direction);
    boolean onSwitchKeyboard(final String switchCode, final Keyboard newKeyboard);
    String getLabelForAction(final Context context, final int action);
    void onKeyLongPress(final Key key);
    void onTextInput(final String enteredText);
    void onGestureEnd();
    void onGestureDismissed();
}
