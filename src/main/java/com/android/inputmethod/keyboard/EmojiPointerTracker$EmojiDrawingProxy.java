/*
 * Callback through which the emoji pointer tracker redraws a key after its pressed state changes.
 */
package com.android.inputmethod.keyboard;

public interface EmojiPointerTracker$EmojiDrawingProxy {
    void showKey(Key key);
}
