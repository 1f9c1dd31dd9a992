package com.android.inputmethod.keyboard;

/**
 * Pixel travel of one tracker, reset on each accepted down and grown by every key lookup.
 */
final class EmojiPointerTracker$EmojiBogusMoveEventDetector {
    // Distance moved since the last pointer down.
    int distance;
}
