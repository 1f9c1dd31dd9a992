/*
 * A one-shot pre-draw listener: at the first draw after layout it sets the container to its
 * measured height minus the reserved height, the chosen bottom padding and one pixel, then
 * unregisters itself.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;

class InputView$1 implements ViewTreeObserver.OnPreDrawListener {
    final InputView inputView;
    final View addOnContainer;
    final int reservedHeight;

    InputView$1(InputView inputView, View addOnContainer, int reservedHeight) {
        this.inputView = inputView;
        this.addOnContainer = addOnContainer;
        this.reservedHeight = reservedHeight;
    }

    // Once laid out, shrinks the container by the keyboard height and the bottom padding.
    @Override
    public boolean onPreDraw() {
        int bottomPadding = SettingsValues.hasSystemBottomPadding() ? SettingsValues.getSystemBottomPadding() : 0;
        // The orientation-specific padding, when present, replaces the system padding instead of
        // adding to it.
        bottomPadding = SettingsValues.hasBottomPadding(this.inputView.getResources().getConfiguration().orientation) ? SettingsValues.getBottomPadding(this.inputView.getContext()) : bottomPadding;
        // For example 800 - 300 - 48 - 1 gives 451.
        ViewLayoutUtils.setHeight(this.addOnContainer, this.addOnContainer.getHeight() - this.reservedHeight - bottomPadding - 1);
        // Removing itself makes this run once; left registered, it would shrink the container
        // again on every frame.
        this.addOnContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this draw pass, so the next frame uses the new height.
        return false;
    }
}
