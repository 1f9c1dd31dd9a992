package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;

/**
 * Touch-handling settings of the main keyboard view: whether a finger may slide from key to key,
 * the window in which a slide counts as a bogus move, and the touch-noise filter.
 */
final class PointerTracker$PointerTrackerParams {
    // Indices in the main keyboard view's attributes.
    private static final int ATTR_SLIDING_KEY_INPUT_ENABLE = 23;
    private static final int ATTR_TOUCH_NOISE_THRESHOLD_DISTANCE = 34;
    private static final int ATTR_TOUCH_NOISE_THRESHOLD_TIME = 35;
    private static final int ATTR_SUPPRESS_KEY_PREVIEW_AFTER_BATCH_INPUT_DURATION = 31;

    public static final PointerTracker$PointerTrackerParams DEFAULT = new PointerTracker$PointerTrackerParams();

    public final boolean slidingKeyInputEnabled;
    public final int touchNoiseThresholdTime;
    public final int touchNoiseThresholdDistance;
    /** Milliseconds after a key press within which a slide to another key may be a bogus move. */
    public final int slideTimeout;
    /** Milliseconds after a space swipe ends within which its release types nothing. */
    public final int swipeTimeout;

    private PointerTracker$PointerTrackerParams() {
        slidingKeyInputEnabled = false;
        touchNoiseThresholdTime = 0;
        touchNoiseThresholdDistance = 0;
        slideTimeout = 100;
        swipeTimeout = 500;
    }

    PointerTracker$PointerTrackerParams(final TypedArray a) {
        final int n = a.length();
        slidingKeyInputEnabled = n > ATTR_SLIDING_KEY_INPUT_ENABLE
                && a.getBoolean(ATTR_SLIDING_KEY_INPUT_ENABLE, false);
        touchNoiseThresholdTime = n > ATTR_TOUCH_NOISE_THRESHOLD_TIME
                ? a.getInt(ATTR_TOUCH_NOISE_THRESHOLD_TIME, 0) : 0;
        touchNoiseThresholdDistance = n > ATTR_TOUCH_NOISE_THRESHOLD_DISTANCE
                ? a.getDimensionPixelSize(ATTR_TOUCH_NOISE_THRESHOLD_DISTANCE, 0) : 0;
        slideTimeout = DEFAULT.slideTimeout;
        swipeTimeout = n > ATTR_SUPPRESS_KEY_PREVIEW_AFTER_BATCH_INPUT_DURATION
                ? a.getInt(ATTR_SUPPRESS_KEY_PREVIEW_AFTER_BATCH_INPUT_DURATION, DEFAULT.swipeTimeout)
                : DEFAULT.swipeTimeout;
    }
}
