package com.android.inputmethod.keyboard;

/**
 * The view a pointer tracker works for: where it finds keys, timers, drawing and the listener.
 */
public interface PointerTracker$KeyEventHandler {
    KeyDetector getKeyDetector();

    KeyboardActionListener getKeyboardActionListener();

    PointerTracker$DrawingProxy getDrawingProxy();

    PointerTracker$TimerProxy getTimerProxy();
}
