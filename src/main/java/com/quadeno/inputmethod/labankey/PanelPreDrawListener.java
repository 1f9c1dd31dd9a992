/*
 * Trims, once and just before its first draw, a panel that was set to fill its parent: the header
 * height, the one-hand bottom margin when that mode is on, and 1 px are taken off its full height.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;
import android.view.ViewTreeObserver;

import com.android.inputmethod.keyboard.ViewLayoutUtils;

class PanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InputView owner;

    final View view;
    final int heightOffset;

    PanelPreDrawListener(final InputView owner, final View view, final int heightOffset) {
        this.owner = owner;
        this.view = view;
        this.heightOffset = heightOffset;
    }

    @Override
    public boolean onPreDraw() {
        int bottomMargin = SettingsValues.isOneHandModeActive() ? SettingsValues.getOneHandModeY() : 0;
        int height = view.getHeight();
        ViewLayoutUtils.setLayoutHeight(view, height - heightOffset - bottomMargin - 1);
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this draw, so the panel is drawn after the new height is laid
        // out.
        return false;
    }
}
