/*
 * Supplies the emoji pointer tracker with its key detector, click listener and drawing proxy. The
 * tracker reads them when it is built and again on pointer down.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.ScrollKeyboardView$OnKeyClickListener;

public interface EmojiPointerTracker$EmojiKeyEventHandler {
    KeyDetector getKeyDetector();

    ScrollKeyboardView$OnKeyClickListener getKeyClickListener();

    EmojiPointerTracker$EmojiDrawingProxy getDrawingProxy();
}
