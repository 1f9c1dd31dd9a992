package com.android.inputmethod.keyboard.internal;

import android.view.MotionEvent;

/**
 * The view that handles touch events once they are filtered.
 */
public interface SuddenJumpingTouchEventHandler$ProcessMotionEvent {
    boolean handleTouchEvent(MotionEvent event);
}
