/*
 * Callback the task thread's looper invokes when a preview update message arrives.
 */
package com.quadeno.inputmethod.labankey;

public interface TaskThread$UpdateSuggestionAndGestureInterface {
    void updateSuggestionAndGesture();
}
