/*
 * Per-input-session ThiepAI state for one strip: availability, whether badging is enabled, whether
 * the badge was already shown, and the current editor; onStartInput resets it.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.view.inputmethod.EditorInfo;

class SuggestionStripView$ThiepAISuggestionHelper {
    final SuggestionStripView owner;
    boolean suggestionShown;
    boolean available;
    boolean enabled;
    EditorInfo editorInfo;
    SuggestionStripView$ThiepAISuggestionHelper(SuggestionStripView view) {
        owner = view;
        suggestionShown = false;
        available = false;
        enabled = false;
        editorInfo = null;
    }
}
