/*
 * Declares the callbacks the suggestion strip uses to reach its host. The strip reports hidden or
 * restored suggestions, layout changes, and picked, selected or deleted words. It also pulls the
 * gesture detect manager and the gesture logic it checks during touch handling and typed-word
 * styling.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedWordInfo;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;

public interface SuggestionStripView$SuggestionStripActionListener {
    void onSuggestionsHidden();

    void onSuggestionsRestored();

    void onStripLayoutChanged();

    void onSuggestionPicked(int pos, SuggestedWords$SuggestedWordInfo wordInfo);

    void onSuggestionDeleted(SuggestedWords$SuggestedWordInfo wordInfo);

    GestureDetectManager getGestureDetectManager();

    void onSuggestionSelected(SuggestedWords$SuggestedWordInfo wordInfo);

    GestureLogic getGestureLogic(); //return gestureLogic
}
