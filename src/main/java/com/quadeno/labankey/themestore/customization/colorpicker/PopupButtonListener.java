package com.quadeno.labankey.themestore.customization.colorpicker;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the colour picker popup: type 0 is a tap outside the picker's container, type 1 the
 * arrow button.
 */
final class PopupButtonListener implements View.OnClickListener {
    private final PopupWindow popupWindow;
    private final int type;

    PopupButtonListener(PopupWindow popupWindow, int type) {
        this.popupWindow = popupWindow;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
