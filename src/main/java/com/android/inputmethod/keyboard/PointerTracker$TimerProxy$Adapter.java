package com.android.inputmethod.keyboard;

/**
 * Timers for views that need none (more-keys panels): nothing is ever scheduled.
 */
public class PointerTracker$TimerProxy$Adapter implements PointerTracker$TimerProxy {
    @Override
    public void startTypingStateTimer(Key key) {}

    @Override
    public boolean isTypingState() {
        return false;
    }

    @Override
    public void startKeyRepeatTimer(PointerTracker tracker) {}

    @Override
    public void startLongPressTimer(PointerTracker tracker) {}

    @Override
    public void cancelLongPressTimer() {}

    @Override
    public void cancelAllTimers() {}

    @Override
    public void scheduleGSpotCheck() {}

    @Override
    public void cancelGSpotCheck() {}

    @Override
    public boolean isGSpotCheckActive() {
        return false;
    }
}
