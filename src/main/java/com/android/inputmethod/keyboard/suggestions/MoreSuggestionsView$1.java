/*
 * Listener that the pane's touch handling reports to. It passes press, release and cancel events
 * straight through and turns a suggestion key code into a pickSuggestion call.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;

/**
 * Forwards panel key events to the listener given to showPanel. That listener must be set
 * before any event arrives.
 */
class MoreSuggestionsView$1 extends KeyboardActionListener$Adapter
{
    final MoreSuggestionsView view;
    
    MoreSuggestionsView$1(final MoreSuggestionsView view) {
        this.view = view;
    }
    
    @Override
    public final void onCodeInput(final int code, final int x, final int y) {
        // build gives word i the code i + 1024, so code 1030 picks suggestion 6; codes outside
        // 1024 to 1038 are dropped.
        final int index = code - 1024;
        if (index >= 0 && index < 15) {
            this.view.actionListener.pickSuggestion(index);
        }
    }
    
    @Override
    public final void onCancelInput() {
        this.view.actionListener.onCancelInput();
    }
    
    @Override
    public final void onPressKey(final int code) {
        this.view.actionListener.onPressKey(code);
    }
    
    @Override
    public final void onReleaseKey(final int code, final boolean flag) {
        this.view.actionListener.onReleaseKey(code, flag);
    }
}
