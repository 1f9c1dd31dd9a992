/*
 * Detector outcomes: isSuccess tests only TRUE, and PERMANENT_BAN makes swipe detectors skip later
 * moves.
 */
package com.android.inputmethod.keyboard.gesture_tip.detector;

public enum DetectStrategy$SuccessBoolean {
    NONE, FALSE, TRUE, PERMANENT_BAN
}
