/*
 * Contract for a view that shows emoji in the keyboard: height and visibility, a key action
 * listener, suggestions, editor info, refresh and end-of-input handling.
 */
package com.android.inputmethod.keyboard;

import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.SuggestedWords;

public interface EmojiViewInterface {
    int getHeight();

    void setKeyboardActionListener(KeyboardActionListener keyboardActionListener);

    void setSuggestedWords(SuggestedWords suggestedWords);

    void refresh();

    void setEditorInfo(EditorInfo mEditorInfo);

    void onFinishInput();

    int getVisibility();

    void setVisibility(int visibility);
}
