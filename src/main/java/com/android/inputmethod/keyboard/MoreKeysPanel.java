package com.android.inputmethod.keyboard;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Panel that shows a key's more keys and takes over its pointer events.
 */
public interface MoreKeysPanel extends PointerTracker$KeyEventHandler {
    // Panels of different origins name the same operations differently; each pair below is served
    // by whichever of the two names the panel implements.

    /** Hooks the panel to the keyboard it opens over (panels that need no hook ignore it). */
    default void attachToKeyboard(MainKeyboardView mainKeyboardView, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener) {
    }

    default void attachToKeyboardWithController(MainKeyboardView mainKeyboardView, MoreKeysPanel$Controller controller, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener) {
    }

    default boolean isShowing() {
        return isShownInParent();
    }

    default boolean isShownInParent() {
        return isShowing();
    }

    /**
     * pivotX and pivotY are in parentView coordinates, and the panel is placed so its pivot key
     * sits there.
     */
    default void showPanel(View view, MoreKeysPanel$Controller controller, int pivotX, int pivotY, PopupWindow popupWindow, KeyboardActionListener keyboardActionListener) {
        showMoreKeysPanel(view, controller, pivotX, pivotY, popupWindow, keyboardActionListener);
    }

    /**
     * Converts a parent keyboard coordinate to a panel coordinate.
     */
    default int toLocalX(int x) {
        return translateX(x);
    }

    default int toLocalY(int y) {
        return translateY(y);
    }

    default int translateX(int x) {
        return toLocalX(x);
    }

    default int translateY(int y) {
        return toLocalY(y);
    }

    default void showMoreKeysPanel(View parentView, MoreKeysPanel$Controller controller, int pivotX, int pivotY,
            PopupWindow window, KeyboardActionListener listener) {
        showPanel(parentView, controller, pivotX, pivotY, window, listener);
    }
}
