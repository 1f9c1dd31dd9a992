package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Keyboard;

/**
 * Some touch screens report two fingers that are close in time as one finger that jumps. On
 * those devices a single-finger move that jumps farther than half a key is turned into an up at
 * the old position and a down at the new one; everywhere else events pass through unchanged.
 */
public final class SuddenJumpingTouchEventHandler {
    private static final String TAG = SuddenJumpingTouchEventHandler.class.getSimpleName();
    /** Devices (Build.HARDWARE) whose touch screen is known to jump. */
    private static final String[] SUDDEN_JUMPING_DEVICES = { "mahimahi", "sholes" };

    private final SuddenJumpingTouchEventHandler$ProcessMotionEvent view;
    private final boolean needsSuddenJumpingHack;

    /** Whether a jump was turned into up and down, until the finger is lifted. */
    private boolean droppingEvents = false;
    /** Squared jump distance above which a move counts as a jump. */
    private int jumpThresholdSquare = Integer.MAX_VALUE;
    private int lastX;
    private int lastY;

    public SuddenJumpingTouchEventHandler(final Context context,
            final SuddenJumpingTouchEventHandler$ProcessMotionEvent view) {
        this.view = view;
        boolean needsHack = false;
        for (final String device : SUDDEN_JUMPING_DEVICES) {
            if (device.equals(Build.HARDWARE)) {
                needsHack = true;
                break;
            }
        }
        needsSuddenJumpingHack = needsHack;
    }

    public void setKeyboard(final Keyboard newKeyboard) {
        // One half of the most common key width.
        final int jumpThreshold = newKeyboard.mostCommonKeyWidth / 2;
        jumpThresholdSquare = jumpThreshold * jumpThreshold;
    }

    /**
     * Returns true when the event was consumed (dropped or replaced).
     */
    private boolean handleSuddenJumping(final MotionEvent me) {
        if (!needsSuddenJumpingHack) {
            return false;
        }
        final int action = me.getAction();
        final int x = (int) me.getX();
        final int y = (int) me.getY();
        boolean result = false;

        // A second finger always stops the filtering.
        if (me.getPointerCount() > 1) {
            droppingEvents = false;
        }

        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            final int distanceSquare = (lastX - x) * (lastX - x) + (lastY - y) * (lastY - y);
            if (!droppingEvents && distanceSquare > jumpThresholdSquare) {
                // The finger jumped: lift it where it was, then drop events until it settles.
                final MotionEvent up = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
                        MotionEvent.ACTION_UP, lastX, lastY, me.getMetaState());
                view.handleTouchEvent(up);
                up.recycle();
                droppingEvents = true;
                result = true;
                Log.w(TAG, "Sudden jump detected, move turned into up");
            } else if (droppingEvents) {
                result = true;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            if (droppingEvents) {
                // Type the point where the finger was lifted as a tap.
                final MotionEvent down = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
                        MotionEvent.ACTION_DOWN, x, y, me.getMetaState());
                view.handleTouchEvent(down);
                down.recycle();
                droppingEvents = false;
            }
            break;
        default:
            break;
        }
        lastX = x;
        lastY = y;
        return result;
    }

    public boolean onTouchEvent(final MotionEvent me) {
        if (handleSuddenJumping(me)) {
            return true;
        }
        return view.handleTouchEvent(me);
    }
}
