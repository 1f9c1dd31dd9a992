/*
 * Removes the darkening foreground that showPositionPopup puts on the message frame whenever the
 * pronoun picker closes, however it closes.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.quadeno.inputmethod.labankey.R;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final WishDialogView dialog;

    public PopupDismissListener(WishDialogView dialogView) {
        this.dialog = dialogView;
    }

    @Override
    public final void onDismiss() {
        // The frame is looked up by id on each dismiss rather than held.
        FrameLayout frameLayout = dialog.findViewById(R.id.message2);
        frameLayout.setForeground(null);
    }
}
