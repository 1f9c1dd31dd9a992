package com.android.inputmethod.keyboard.gesture_tip;

import android.view.View;

import com.android.inputmethod.keyboard.KeyboardTipOverlayView;

/**
 * Click listener bound to one overlay; any click on the view it is set on dismisses that overlay,
 * and GestureTips uses it for the dismiss button.
 */
public final class TipDismissListener implements View.OnClickListener {
    public final KeyboardTipOverlayView tip;

    public TipDismissListener(KeyboardTipOverlayView keyboardTipOverlayView) {
        this.tip = keyboardTipOverlayView;
    }

    @Override
    public final void onClick(View view) {
        this.tip.dismiss();
    }
}
