/*
 * On a click, closes the note tip overlay, but only once the dialog has reached its second page.
 * It records the tip as shown, tells the overlay the tip closed, and then dismisses it. Clicks
 * while the dialog is on its first page do nothing.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.labankey.note.NoteTipDialogView;

final class NoteTipClickListener implements View.OnClickListener {

    private NoteTipDialogView dialog;
    private LatinIME ime;
    private FullScreeTipOverlayView overlay;

    NoteTipClickListener(NoteTipDialogView dialog, LatinIME ime, FullScreeTipOverlayView overlay) {
        this.dialog = dialog;
        this.ime = ime;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isOnSecondPage()) {
            KeyboardTips.markNoteTipShown(ime);
            overlay.notifyTipClosed();
            overlay.dismiss();
        }
    }
}
