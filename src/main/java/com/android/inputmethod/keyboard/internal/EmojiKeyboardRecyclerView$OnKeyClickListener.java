package com.android.inputmethod.keyboard.internal;

import androidx.annotation.NonNull;

/**
 * Called from EmojiKeyView through posted runnables. onPointerReleased follows every up and
 * cancel, with the pointer id taken at the down.
 */
public interface EmojiKeyboardRecyclerView$OnKeyClickListener {
    void onEmojiKeyClick(@NonNull EmojiKeyView keyView);

    /** A key is held: its preview shows (position = pointer id). */
    void onKeyPressed(EmojiKeyView keyView, int position);

    void onKeyReleased(EmojiKeyView keyView, int position);

    // The names the key views use.

    default void onKeyClick(@NonNull EmojiKeyView keyView) {
        onEmojiKeyClick(keyView);
    }

    default void onKeyLongClick(@NonNull EmojiKeyView keyView, int pointerId) {
        onKeyPressed(keyView, pointerId);
    }

    default void onPointerReleased(int pointerId) {
        onKeyReleased(null, pointerId);
    }
}
