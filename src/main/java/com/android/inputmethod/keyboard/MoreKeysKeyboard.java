/*
 * Keyboard for a more-keys panel that stores the x offset of the centre of column 0, measured from
 * its left edge. showPanel lines this offset up with the pressed key.
 */
package com.android.inputmethod.keyboard;

public final class MoreKeysKeyboard extends Keyboard {
    private final int pivotOffset;

    MoreKeysKeyboard(MoreKeysKeyboard$MoreKeysKeyboardParams moreKeysKeyboardParams) {
        super(moreKeysKeyboardParams);
        this.pivotOffset = moreKeysKeyboardParams.getLeftWidth() + (moreKeysKeyboardParams.defaultKeyWidth / 2);
    }

    public final int getPivotOffset() {
        return this.pivotOffset;
    }
}
