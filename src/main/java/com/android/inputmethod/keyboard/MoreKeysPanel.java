/*
 * Contract for a more-keys popup. showPanel opens it at a pivot with a controller and a listener,
 * isShowing reports whether it is open, and toLocalX and toLocalY map parent coordinates into the
 * panel.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.widget.PopupWindow;

public interface MoreKeysPanel extends PointerTracker$KeyEventHandler {
    void attachToKeyboard(MainKeyboardView mainKeyboardView, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener);

    void attachToKeyboardWithController(MainKeyboardView mainKeyboardView, MoreKeysPanel$Controller controller, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener);

    boolean isShowing();

    void showPanel(View view, MoreKeysPanel$Controller controller, int pivotX, int pivotY, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener);

    int toLocalX(int x);

    int toLocalY(int y);
}
