/*
 * Callbacks EmojiKeyView posts: a tap, a long press with its pointer id, and release of that
 * pointer.
 */
package com.android.inputmethod.keyboard.internal;

import androidx.annotation.NonNull;

public interface EmojiKeyboardRecyclerView$OnKeyClickListener {

    void onPointerReleased(int pointerId);

    void onKeyClick(@NonNull EmojiKeyView keyView);

    void onKeyLongClick(@NonNull EmojiKeyView keyView, int pointerId);
}
