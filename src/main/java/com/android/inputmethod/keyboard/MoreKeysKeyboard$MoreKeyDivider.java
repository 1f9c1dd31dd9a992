/*
 * Spacer key that takes a divider's width and a row's height in the more-keys grid and draws the
 * given drawable.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;

class MoreKeysKeyboard$MoreKeyDivider extends Key.Spacer {
    private final Drawable drawable;

    public MoreKeysKeyboard$MoreKeyDivider(MoreKeysKeyboard$MoreKeysKeyboardParams params, Drawable drawable, int x, int y) {
        super(params, x, y, params.dividerWidth, params.defaultRowHeight);
        this.drawable = drawable;
    }

    @Override
    public final Drawable getIcon(Context context, KeyboardIconsSet keyboardIconsSet, int alpha) {
        // Opacity is always 128 of 255, whatever alpha is requested. The builder passes the same
        // drawable to every divider, and this call changes it in place.
        this.drawable.setAlpha(128);
        return this.drawable;
    }
}
