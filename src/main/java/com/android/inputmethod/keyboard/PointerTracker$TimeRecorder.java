package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.GestureStroke$GestureStrokeParams;

/**
 * Remembers when keys were typed, when the last gesture ended and when a space swipe started, to
 * tell fast typing from a gesture and a slip from a slide.
 */
final class PointerTracker$TimeRecorder {
    private final int slideTimeout;
    private final int swipeTimeout;
    /** Typing faster than this (ms between letters) counts as fast typing. */
    private final int fastTypingThreshold;
    /** A letter typed this soon (ms) after a gesture ended still counts as fast typing. */
    private final int gestureRecognitionTimeThreshold;

    private long lastTypingTime;
    private long lastLetterTypingTime;
    private long lastBatchInputTime;
    private long swipeStartTime;

    PointerTracker$TimeRecorder(final PointerTracker$PointerTrackerParams trackerParams,
            final GestureStroke$GestureStrokeParams strokeParams) {
        slideTimeout = trackerParams.slideTimeout;
        swipeTimeout = trackerParams.swipeTimeout;
        fastTypingThreshold = strokeParams.quickStartTimeout;
        gestureRecognitionTimeThreshold = strokeParams.minTimeGap;
    }

    /**
     * True while the last letter was typed less than the quick-start timeout ago.
     */
    public boolean isFastTyping(final long eventTime) {
        return eventTime - lastLetterTypingTime < fastTypingThreshold;
    }

    private boolean wasLastInputBatch() {
        return lastTypingTime < lastBatchInputTime;
    }

    public void recordCodeInput(final int code, final long eventTime) {
        if (Character.isLetter(code)) {
            // A letter right after a gesture does not start fast typing.
            if (wasLastInputBatch() && eventTime - lastBatchInputTime < gestureRecognitionTimeThreshold) {
                lastLetterTypingTime = 0;
            } else {
                lastLetterTypingTime = eventTime;
            }
        }
        lastTypingTime = eventTime;
    }

    public void onEndBatchInput(final long eventTime) {
        lastBatchInputTime = eventTime;
    }

    public long getLastTypingTime() {
        return lastTypingTime;
    }

    /**
     * True when the last key was typed less than the slide timeout ago.
     */
    public boolean isWithinSlideTimeout(final long eventTime) {
        return eventTime - lastTypingTime < slideTimeout;
    }

    public void onStartSwipe(final long eventTime) {
        swipeStartTime = eventTime;
    }

    /**
     * True while the space swipe that started last is younger than the swipe timeout.
     */
    public boolean isWithinSwipeTimeout(final long eventTime) {
        return eventTime - swipeStartTime < swipeTimeout;
    }
}
