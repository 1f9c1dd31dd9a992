/*
 * Single no-argument callback, onSwipeFinish, that implementers supply with no result.
 */
package com.android.inputmethod.keyboard.internal.gesture;

public interface InitSwipeFinishCallback {
    void onSwipeFinish();
}
