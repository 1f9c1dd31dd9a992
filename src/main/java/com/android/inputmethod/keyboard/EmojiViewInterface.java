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

    void requestLayout();

    // Steps KeyboardSwitcher calls.

    default void setListener(KeyboardActionListener listener) {
        setKeyboardActionListener(listener);
    }

    /** Shows the palette with its emoji mode (set of categories). */
    default void start(int mode) {
    }

    /** The palette is hidden: it lets go of what it holds. */
    void stop();

    /** Sizes changed (keyboard height): the palette is laid out again. */
    default void reloadLayout() {
        requestLayout();
    }
}
