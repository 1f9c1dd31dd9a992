/*
 * On a click, closes the video tip overlay, but only once the dialog has reached its second page.
 * It records the tip as shown, tells the overlay the tip closed, and then dismisses it. Clicks
 * while the dialog is on its first page leave everything as it is.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.labankey.search.YoutubeTipDialogView;

final class YoutubeTipClickListener implements View.OnClickListener {

    private YoutubeTipDialogView dialog;
    private LatinIME ime;
    private FullScreeTipOverlayView overlay;

    YoutubeTipClickListener(YoutubeTipDialogView dialog, LatinIME ime, FullScreeTipOverlayView overlay) {
        this.dialog = dialog;
        this.ime = ime;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isOnSecondPage()) {
            KeyboardTips.markYoutubeTipShown(ime);
            overlay.notifyTipClosed();
            overlay.dismiss();
        }
    }
}
