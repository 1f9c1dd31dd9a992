/*
 * The three states of gesture engine setup: not started, running on a background task, and done.
 */
package com.android.inputmethod.keyboard.internal;

enum GestureDetector$INIT_STATE {
    NOT_INIT,
    INITTING,
    FINISH
}
