package com.android.inputmethod.keyboard;

/**
 * A letter point seen before gesture mode began, kept to be sent once it begins.
 */
final class PointerTracker$TmpPointContainer {
    final Key key;
    final int x;
    final int y;
    final int time;

    PointerTracker$TmpPointContainer(final Key key, final int x, final int y, final int time) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
