/*
 * Recognises a leftward swipe that starts on a key. onMove compares travel and drift against
 * thresholds that updateThresholds derives from the keyboard's key size; both thresholds stay 0
 * until it runs. The result becomes TRUE or PERMANENT_BAN through the base class's strike counter.
 * The class also keeps a pending-delete flag, which onDelete updates, and a deleting flag that
 * holds isActive true through a word-delete session.
 */
package com.android.inputmethod.keyboard.gesture_tip.detector;

import android.view.ViewGroup;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager$SpecialActionByGestureCallback;
import com.quadeno.inputmethod.labankey.LatinIME;

public class DeleteDetector extends DetectStrategy {
    /**
     * Touch-down X; leftward travel is measured from it.
     */
    private int startX;

    /**
     * Vertical drift allowed past the threshold; going beyond it with the finger off the key bans
     * the swipe.
     */
    private int maxYDrift;
    private int distanceThreshold;

    private boolean enabled;
    private boolean pendingDelete;
    private boolean swipeDetected;

    @Override
    public void onGestureStart(int x, int y) {
        super.onGestureStart(x, y);
        startX = x;
    }

    // A swipe to the left beyond the threshold succeeds once the finger has left the key;
    // moving back to the right counts as a strike.
    public final void onMove(int x, int y) {
        // After a ban every move is ignored except for tracking lastX.
        if (result != DetectStrategy$SuccessBoolean.PERMANENT_BAN) {
            if (key != null
                    && (x < key.getX()
                    || y < key.getY()
                    || x > key.getX() + key.width
                    || y > key.getY() + key.height)) {
                outOfKey = true;
            }

            // Travel is taken from the previous sample, lastX, so the move that crosses the
            // threshold is only judged on the next call.
            if (startX - lastX > distanceThreshold) {
                // A move right by more than 5 px is a strike, and the third strike in a row bans
                // the swipe.
                if (x > lastX && x - lastX > 5) {
                    addStrike();
                } else if (Math.abs(lastY - y) > maxYDrift) {
                    if (outOfKey) {
                        result = DetectStrategy$SuccessBoolean.PERMANENT_BAN;
                    }
                } else {
                    // A steady move clears the strikes, and success also needs the finger to have
                    // left the start key.
                    strikes = 0;
                    if (outOfKey) {
                        result = DetectStrategy$SuccessBoolean.TRUE;
                    }
                }
            }
        }
        lastX = x;
    }

    @Override
    public final boolean performAction(GestureDetectManager$SpecialActionByGestureCallback callback) {
        callback.onGestureTipDismissed();
        return true;
    }

    @Override
    public final KeyboardTipOverlayView createTipView(LatinIME ime, ViewGroup parent,
            KeyboardSwitcher keyboardSwitcher) {
        return null;
    }

    public final void updateThresholds(Keyboard keyboard) {
        // For example, keyWidth 100 gives a 150 px threshold, and keyHeight 120 with verticalGap
        // 20 allows 100 px of drift.
        distanceThreshold = (int) (keyboard.keyWidth * 1.5);
        maxYDrift = keyboard.keyHeight - keyboard.verticalGap;
    }

    public final boolean getOutOfKey() {
        return outOfKey;
    }

    public final boolean getSwipeDetected() {
        return swipeDetected;
    }

    public final void setSwipeDetected(boolean swipeDetected) {
        this.swipeDetected = swipeDetected;
    }

    public final boolean getPendingDelete() {
        return pendingDelete;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void updatePendingDelete(boolean isDummyText, boolean success) {
        if (isDummyText) {
            // If the delete removed the composing word, pending follows the swipe's success;
            // otherwise it is always set.
            pendingDelete = success;
        } else {
            pendingDelete = true;
        }
    }

    public final void clearPendingDelete() {
        pendingDelete = false;
    }

    /** Set while the backspace deletes whole words (a long delete session). */
    private boolean deleting;

    public final void setActive(boolean active) {
        deleting = active;
    }

    public final boolean isDeleting() {
        return deleting;
    }

    @Override
    public final boolean isActive() {
        // Stays true through a word-delete session after the finger lifts; otherwise it is true
        // only while touching with a recognised swipe.
        return deleting || super.isActive();
    }

    /**
     * A delete was done: a swipe-delete left the composing word when it was composing before and
     * not after; the pending delete follows whether the gesture succeeded.
     */
    public final void onDelete(boolean wasComposing, boolean isComposing) {
        updatePendingDelete(wasComposing && !isComposing, isSuccess());
    }
}
