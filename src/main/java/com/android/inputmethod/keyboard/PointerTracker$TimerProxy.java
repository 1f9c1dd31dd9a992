package com.android.inputmethod.keyboard;

/**
 * The timers a pointer tracker needs from its view: typing state, key repeat, long press and the
 * G-spot check.
 */
public interface PointerTracker$TimerProxy {
    /** Starts (or ends, for space and enter) the typing state after key was typed. */
    void startTypingStateTimer(Key key);

    boolean isTypingState();

    void startKeyRepeatTimer(PointerTracker tracker);

    void startLongPressTimer(PointerTracker tracker);

    void cancelLongPressTimer();

    /** Cancels key repeat and long press. */
    void cancelAllTimers();

    void scheduleGSpotCheck();

    void cancelGSpotCheck();

    boolean isGSpotCheckActive();

    /** Group keys act as a group while the user is typing. */
    default boolean isGroupMode() {
        return isTypingState();
    }

    default void cancelKeyTimers() {
        cancelAllTimers();
    }

    default void startGSpotTimer() {
        scheduleGSpotCheck();
    }

    default void cancelGSpotTimer() {
        cancelGSpotCheck();
    }

    default boolean isGSpotTimerRunning() {
        return isGSpotCheckActive();
    }
}
