/*
 * Tracks a hold on the G-spot key. Its activity comes from explicit start and finish calls, not
 * from touch state. start resets the base state (result FALSE, no strikes) before attaching the
 * key. finish marks the gesture recognised, so isSuccess and isDetected report true. onMove only
 * records whether the finger left that key.
 */
package com.android.inputmethod.keyboard.gesture_tip.detector;

import com.android.inputmethod.keyboard.Key;

import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager$SpecialActionByGestureCallback;
import com.android.inputmethod.keyboard.gesture_tip.GestureTips;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.UserGuideManager;

public class GSpotDetector extends DetectStrategy {
    /**
     * Cleared at each gesture start and set once any move falls outside the attached key's bounds.
     */
    private boolean outsideKey;

    @Override
    public final void onGestureStart(int x, int y) {
        super.onGestureStart(x, y);
        outsideKey = false;
    }

    public final void onMove(int x, int y) {
        // Does not call the base onMove, so lastX and lastY stay at the touch-down point.
        if (key != null && (x < key.getX()
                || x > key.getX() + key.width
                || y < key.getY()
                || y > key.getY() + key.height)) {
            outsideKey = true;
        }
    }

    @Override
    public final boolean performAction(GestureDetectManager$SpecialActionByGestureCallback callback) {
        return true;
    }

    @Override
    public final KeyboardTipOverlayView createTipView(LatinIME ime, ViewGroup parent,
            KeyboardSwitcher keyboardSwitcher) {
        // The guide tip is dismissed before the gesture tip view is built.
        UserGuideManager.getInstance().dismissGSpotTip();
        return GestureTips.createTip(ime, parent, keyboardSwitcher);
    }

    public final boolean getOutsideKey() {
        return outsideKey;
    }

    /** A G-spot action is running (from start until finish). */
    private boolean started;

    /**
     * The G-spot key was held long enough: its action starts on key.
     */
    public final void start(Key key) {
        // reset clears the key, so setKey has to follow it.
        reset();
        setKey(key);
        started = true;
    }

    /** The action was taken: the gesture counts as recognised and is no longer running. */
    public final void finish() {
        started = false;
        setResult(DetectStrategy$SuccessBoolean.TRUE);
    }

    @Override
    public final boolean isActive() {
        // Ignores touch and result: only the start-to-finish window counts.
        return started;
    }
}
