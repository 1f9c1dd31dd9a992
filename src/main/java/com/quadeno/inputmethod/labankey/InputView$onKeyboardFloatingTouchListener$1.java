/*
 * Runnable posted by the floating keyboard touch listener a short time after touch-down. It
 * switches that listener into moving mode, dims the keyboard, snapshots the panel's current
 * margins as the drag origin and works out how far the panel may move up and to the right.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

class InputView$onKeyboardFloatingTouchListener$1 implements Runnable {
    private InputView$onKeyboardFloatingTouchListener listener;

    InputView$onKeyboardFloatingTouchListener$1(InputView$onKeyboardFloatingTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.moving = true;
        listener.inputView.keyboardFrame.setAlpha(0.7f);
        listener.currentLeft = listener.panelLayoutParams.leftMargin;
        listener.currentBottom = listener.panelLayoutParams.bottomMargin;

        // restrict moving zone
        final Resources resources = listener.inputView.getResources();
        // Keyboard height, with the suggestion strip when it is visible; the bottom limit is the
        // InputView height minus this, the navigation bar height and one more dimension resource.
        final int height = listener.inputView.suggestionStrip.getVisibility() == View.VISIBLE ?
                SettingsValues.getKeyboardHeight(listener.inputView.getContext(), true, false)
                : SettingsValues.getKeyboardHeight(listener.inputView.getContext(), false, false);
        listener.maxBottom = listener.inputView.getHeight() - height - resources.getDimensionPixelSize(R.dimen.navigation_bar_height) -
                resources.getDimensionPixelSize(2131165367);
        // A visible add-on container is dragged along, so its height further lowers the bottom
        // limit and it is dimmed too.
        if (listener.inputView.inputAddOnContainer.getVisibility() == View.VISIBLE) {
            listener.hasSecondaryPanel = true;
            listener.addOnLayoutParams = (LinearLayout.LayoutParams)
                    listener.inputView.inputAddOnContainer.getLayoutParams();
            listener.maxBottom -= listener.inputView.inputAddOnContainer.getHeight();
            listener.inputView.inputAddOnContainer.setAlpha(0.7f);
        }

        // Right limit keeps a panel of sideWidth, captured at touch-down, inside the display
        // width.
        listener.maxLeftMargin = resources.getDisplayMetrics().widthPixels - listener.sideWidth;
    }
}
