/*
 * One-shot pre-draw listener that shrinks a view's height by a reserved amount, the configured
 * keyboard bottom margin (zero when none is set) and one more pixel. It then unregisters itself
 * and returns false, so the current drawing pass is cancelled and the view is drawn with the new
 * height.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;
import android.view.ViewTreeObserver;

import com.android.inputmethod.keyboard.ViewLayoutUtils;

class InputView$3 implements ViewTreeObserver.OnPreDrawListener {
    private View view;

    private int reservedHeight;

    InputView$3(InputView inputView, View view, int reservedHeight) {
        this.view = view;
        this.reservedHeight = reservedHeight;
    }

    @Override
    public boolean onPreDraw() {
        // subtract the keyboard bottom margin, if any
        final int bottomMargin = SettingsValues.hasKeyboardBottomMargin() ?
                SettingsValues.getKeyboardBottomMargin() : 0;
        final int height = view.getHeight() - reservedHeight - bottomMargin - 1;
        ViewLayoutUtils.setLayoutHeight(view, height);
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
