/*
 * Keyboard made directly from a laid-out MoreSuggestionsParam, as MoreSuggestions$Builder.build
 * does.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.Keyboard;

public final class MoreSuggestions extends Keyboard
{
    MoreSuggestions(final MoreSuggestions$MoreSuggestionsParam params) {
        super(params);
    }
}
