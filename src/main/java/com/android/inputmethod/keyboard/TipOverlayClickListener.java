/*
 * Click handler that records the emoji suggestion tip as shown and dismisses its overlay.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.quadeno.inputmethod.labankey.LatinIME;

final class TipOverlayClickListener implements View.OnClickListener {

    private long startTime;
    private LatinIME ime;
    private KeyboardTipOverlayView overlay;

    TipOverlayClickListener(long startTime, LatinIME ime, KeyboardTipOverlayView overlay) {
        this.startTime = startTime;
        this.ime = ime;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View v) {
        // Clicks within 500 ms of startTime are ignored, with time measured by
        // System.currentTimeMillis; for example, a click at 300 ms does nothing.
        if (System.currentTimeMillis() - startTime < 500L) {
            return;
        }
        KeyboardTips.markEmojiSuggestionTipShown(ime);
        overlay.dismiss();
    }
}
