package com.android.inputmethod.keyboard;

/**
 * The G-spot key touched last and when (wall-clock milliseconds); the timer handler polls it.
 */
public class PointerTracker$GSpotRepeatChecker {
    public long startTime;
    public Key key;
}
