/*
 * Builds a GspotNavigationKeysKeyboard from the current keyboard's more-keys template, stretched
 * to cover the whole host keyboard view with no gaps between keys.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.android.inputmethod.keyboard.internal.KeyboardBuilder;

public class GspotNavigationKeysKeyboard$Builder extends KeyboardBuilder<GspotNavigationKeysKeyboard$MoreKeysKeyboardParams>
{
    private final int viewWidth;
    private final int viewHeight;

    @Override
    public final Keyboard build() {
        return buildKeyboard();
    }
    
    public GspotNavigationKeysKeyboard$Builder(final View view, final KeyboardView keyboardView) {
        super(view.getContext(), new GspotNavigationKeysKeyboard$MoreKeysKeyboardParams());
        final Keyboard keyboard = keyboardView.getKeyboard();
        this.loadKeyboard(keyboard.moreKeysTemplate, keyboard.keyboardId);
        // These overrides follow loadKeyboard, so any gap and size values from the template are
        // replaced by zero gaps and the view's full size. A view that has not been laid out yet
        // reports 0 for both width and height.
        this.params.horizontalGap = 0;
        this.params.verticalGap = 0;
        this.viewWidth = keyboardView.getWidth();
        this.viewHeight = keyboardView.getHeight();
        this.params.occupiedWidth = this.viewWidth;
        this.params.occupiedHeight = this.viewHeight;
    }
    
    public final GspotNavigationKeysKeyboard buildKeyboard() {
        return new GspotNavigationKeysKeyboard(this.params);
    }
}
