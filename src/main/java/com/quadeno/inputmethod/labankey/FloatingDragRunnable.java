/*
 * Starts a floating-keyboard drag once the handle has been held for the delay. It sets the
 * listener's dragging flag, fades mainBar to 0.7, and fills in the listener's current margins and
 * limits from the live layout, which the listener's MOVE and UP steps then rely on.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

class FloatingDragRunnable implements Runnable {
    final InputView inputView;
    final InputView.onKeyboardFloatingTouchListener owner;

    FloatingDragRunnable(final InputView view, final InputView.onKeyboardFloatingTouchListener v) {
        inputView = view;
        owner = v;
    }

    @Override
    public void run() {
        owner.dragging = true;
        inputView.mainBar.setAlpha(0.7F);

        owner.leftMargin = owner.mainBarParams.leftMargin;
        owner.bottomMargin = owner.mainBarParams.bottomMargin;

        Resources resources = inputView.getResources();

        int keyboardHeight = inputView.suggestionStripView.getVisibility() == View.VISIBLE
                ? SettingsValues.getKeyboardHeight(inputView.getContext(), true, false)
                : SettingsValues.getKeyboardHeight(inputView.getContext(), false, false);

        // largest bottom margin that keeps the keyboard and its bars inside the view
        owner.maxBottomMargin = inputView.getHeight() - keyboardHeight - resources.getDimensionPixelSize(R.dimen.keyboard_main_bar_height) -
                resources.getDimensionPixelSize(R.dimen.lk_bottom_bar_height);

        // A visible bottom panel moves with the keyboard, so its height also comes off the
        // vertical limit and it fades as well.
        if (inputView.bottomPanelGroup.getVisibility() == View.VISIBLE) {
            owner.bottomPanelShown = true;
            owner.bottomPanelParams = (LinearLayout.LayoutParams) inputView.bottomPanelGroup.getLayoutParams();
            owner.maxBottomMargin -= (float) inputView.bottomPanelGroup.getHeight();
            inputView.bottomPanelGroup.setAlpha(0.7F);
        }

        // The horizontal limit uses the default keyboard width read on DOWN: 1080 - 900 gives 180.
        owner.maxLeftMargin = resources.getDisplayMetrics().widthPixels - owner.keyboardWidth;
    }
}
