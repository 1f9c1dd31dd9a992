package com.android.inputmethod.keyboard.gesture_tip.detector;

import android.view.ViewGroup;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager$SpecialActionByGestureCallback;
import com.quadeno.inputmethod.labankey.LatinIME;

/**
 * Shared state for one gesture detector. onGestureStart seeds the last point, subclasses update
 * result while moving, and callers read it through isSuccess().
 */
public abstract class DetectStrategy {
    protected int lastX;
    protected int lastY;
    protected boolean outOfKey;
    protected int strikes;

    protected Key key;

    /**
     * NONE holds only until the first reset(), which sets FALSE instead.
     */
    protected DetectStrategy$SuccessBoolean result = DetectStrategy$SuccessBoolean.NONE;

    public void onGestureStart(int x, int y) {
        lastX = x;
        lastY = y;
    }

    // The third strike in a row rules the gesture out for good
    protected final void addStrike() {
        // strikes stays at 2 once banned; reset() or a successful move clears it.
        if (strikes < 2) {
            strikes++;
        } else {
            result = DetectStrategy$SuccessBoolean.PERMANENT_BAN;
        }
    }

    public final void setKey(Key key) {
        this.key = key;
    }

    /**
     * NONE, FALSE and PERMANENT_BAN all read as not successful.
     */
    public final boolean isSuccess() {
        return result == DetectStrategy$SuccessBoolean.TRUE;
    }

    public final void setResult(DetectStrategy$SuccessBoolean result) {
        this.result = result;
    }

    public abstract boolean performAction(
            GestureDetectManager$SpecialActionByGestureCallback callback);

    /**
     * lastX and lastY are left alone; onGestureStart sets them for the next gesture.
     */
    public final void reset() {
        key = null;
        strikes = 0;
        outOfKey = false;
        result = DetectStrategy$SuccessBoolean.FALSE;
    }

    public abstract KeyboardTipOverlayView createTipView(LatinIME ime, ViewGroup parent,
            KeyboardSwitcher keyboardSwitcher);

    // ----- Touch feed and state, as the gesture manager and the pointer tracker use them.

    /** True between the touch down and up the detector was given. */
    protected boolean touching;
    private boolean pending;
    private boolean handled;

    public void onMove(int x, int y) {
        lastX = x;
        lastY = y;
    }

    public void onTouchDown(int x, int y) {
        touching = true;
        onGestureStart(x, y);
    }

    public final void onDown(int x, int y) {
        onTouchDown(x, y);
    }

    public final void onTouchMove(int x, int y) {
        onMove(x, y);
    }

    public void onTouchUp(int x, int y) {
        onMove(x, y);
        touching = false;
    }

    /** The gesture was recognised. */
    public final boolean isDetected() {
        return isSuccess();
    }

    /** The gesture is recognised while the finger is still down. */
    public boolean isActive() {
        return touching && isSuccess();
    }

    /** A recognised gesture waits for its action (e.g. a delete waits for the finger to lift). */
    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final boolean isHandled() {
        return handled;
    }

    public final void setHandled(boolean handled) {
        this.handled = handled;
    }

    /** The key the gesture started on. */
    public final void attachKey(Key key) {
        setKey(key);
    }

    /** Thresholds follow the key size of the keyboard shown. */
    public void setKeyboard(Keyboard keyboard) {
        if (keyboard != null) {
            updateThresholds(keyboard);
        }
    }

    protected void updateThresholds(Keyboard keyboard) {
    }
}
