/*
 * Callbacks the strip uses to reach its host: word picks, taps and deletions, strip and ad removal
 * notices, generic events such as sticker search (24), and access to gesture logic and the
 * hide-gesture detector.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;

/**
 * A connection back to the input method.
 */
public interface SuggestionStripView$SuggestionStripActionListener {
    boolean onStripEvent(int event, Object obj);
    void onWordTapped(SuggestedWords.SuggestedWordInfo word);
    void onSuggestionPicked(int index, SuggestedWords.SuggestedWordInfo word);
    void onSuggestionDeleted(SuggestedWords.SuggestedWordInfo word);
    void onStripReset();
    GestureLogic getGestureLogic();
    void onStripHidden();
    void onAdRemoved();
    void onAdIdle(long idleTimeMillis);
    GestureDetectManager getDetectManager();
}
