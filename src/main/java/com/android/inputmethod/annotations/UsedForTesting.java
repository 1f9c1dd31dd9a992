package com.android.inputmethod.annotations;

/**
 * Marks a member that is visible or kept only so that tests can use it.
 */
public @interface UsedForTesting {
}
