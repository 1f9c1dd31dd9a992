package com.android.inputmethod.accessibility;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;

/**
 * Lets a touch-exploration user type: hovering over a key announces it, lifting the finger on a
 * key types it.
 */
public final class AccessibleKeyboardViewProxy {
    private static final AccessibleKeyboardViewProxy sInstance = new AccessibleKeyboardViewProxy();

    private MainKeyboardView view;
    private Key lastHoverKey;

    private AccessibleKeyboardViewProxy() {
    }

    public static AccessibleKeyboardViewProxy getInstance() {
        return sInstance;
    }

    public void setView(final MainKeyboardView view) {
        this.view = view;
        lastHoverKey = null;
    }

    public void reset() {
        lastHoverKey = null;
    }

    public boolean handleHoverEvent(final MotionEvent event, final PointerTracker tracker) {
        if (view == null) {
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final Key key = view.getKeyDetector().getKeyAt(x, y);
        final long now = SystemClock.uptimeMillis();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_HOVER_ENTER:
        case MotionEvent.ACTION_HOVER_MOVE:
            if (key != lastHoverKey) {
                lastHoverKey = key;
                if (key != null) {
                    AccessibilityUtils.getInstance().announceForAccessibility(view, describe(key));
                }
            }
            return true;
        case MotionEvent.ACTION_HOVER_EXIT:
            if (key != null && key == lastHoverKey) {
                // Lifting the finger on the key it is over types that key.
                tracker.onPointerAction(MotionEvent.ACTION_DOWN, x, y, now, view);
                tracker.onPointerAction(MotionEvent.ACTION_UP, x, y, now, view);
            }
            lastHoverKey = null;
            return true;
        default:
            return false;
        }
    }

    public void notifyShiftState() {
        if (view == null || view.getKeyboard() == null) return;
        final KeyboardId id = view.getKeyboard().mId;
        AccessibilityUtils.getInstance().announceForAccessibility(view,
                id.isAlphabetShifted() ? "shift on" : "shift off");
    }

    public void notifySymbolState() {
        if (view == null || view.getKeyboard() == null) return;
        final Keyboard keyboard = view.getKeyboard();
        AccessibilityUtils.getInstance().announceForAccessibility(view,
                keyboard.mId.isAlphabetKeyboard() ? "letters" : "symbols");
    }

    private static String describe(final Key key) {
        if (key.label != null) return key.label;
        if (key.code > 0) return new String(Character.toChars(key.code));
        return Keyboard.printableCode(key.code);
    }
}
