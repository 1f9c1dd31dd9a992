package com.quadeno.labankey.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click that closes a popup: kind 0 the dimmed background, kind 1 the close button; both only
 * dismiss.
 */
public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final int kind;

    public PopupDismissListener(PopupWindow popupWindow, int kind) {
        this.popupWindow = popupWindow;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
