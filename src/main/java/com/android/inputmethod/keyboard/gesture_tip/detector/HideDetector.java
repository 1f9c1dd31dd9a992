package com.android.inputmethod.keyboard.gesture_tip.detector;

import android.view.ViewGroup;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager$SpecialActionByGestureCallback;
import com.quadeno.inputmethod.labankey.LatinIME;

/**
 * Detects a downward swipe, as y grows downward. Only lastY is tracked per move; lastX keeps the
 * gesture's starting x.
 */
public class HideDetector extends DetectStrategy {
    private int startY;

    private int maxXDrift;
    private int distanceThreshold;

    @Override
    public final void onGestureStart(int x, int y) {
        super.onGestureStart(x, y);
        startY = y;
    }

    public final void onMove(int x, int y) {
        if (result != DetectStrategy$SuccessBoolean.PERMANENT_BAN) {
            // Compares the previous y with the start, so the decision lags one move event.
            if (lastY - startY > distanceThreshold) {
                // Sideways distance from the starting x beyond the limit bans at once, whether or
                // not the finger left a key.
                if (Math.abs(x - lastX) > maxXDrift) {
                    result = DetectStrategy$SuccessBoolean.PERMANENT_BAN;
                } else if (y < lastY && lastY - y > 5) {
                    addStrike();
                } else {
                    strikes = 0;
                    result = DetectStrategy$SuccessBoolean.TRUE;
                }
            }
        }
        lastY = y;
    }

    @Override
    public final boolean performAction(GestureDetectManager$SpecialActionByGestureCallback callback) {
        // Passes the downward distance up to the last recorded move.
        return callback.onGestureDetected(lastY - startY);
    }

    @Override
    public final KeyboardTipOverlayView createTipView(LatinIME ime, ViewGroup parent,
            KeyboardSwitcher keyboardSwitcher) {
        return null;
    }

    /**
     * e.g. keyHeight 120, verticalGap 10, keyWidth 100, horizontalGap 8 give a 220 px downward
     * threshold and a 184 px sideways limit.
     */
    public final void updateThresholds(Keyboard keyboard) {
        int maxYDrift = keyboard.keyHeight - keyboard.verticalGap;
        maxXDrift = 2 * (keyboard.keyWidth - keyboard.horizontalGap);
        distanceThreshold = 2 * maxYDrift;
    }

    /** A downward swipe far enough to hide the keyboard was made. */
    public final boolean isHideGesture() {
        return isSuccess();
    }

    /**
     * Hides the keyboard through the input method when the swipe was long enough.
     */
    public final boolean hideKeyboard(LatinIME ime) {
        return performAction(ime);
    }

    /** On touch up: hides the keyboard if the swipe was a hide gesture. */
    public final boolean tryHide(LatinIME ime) {
        return isHideGesture() && hideKeyboard(ime);
    }

    /** The swipe can still become a hide gesture (it was not banned by a sideways move). */
    public final boolean isTracking() {
        return result != DetectStrategy$SuccessBoolean.PERMANENT_BAN;
    }
}
