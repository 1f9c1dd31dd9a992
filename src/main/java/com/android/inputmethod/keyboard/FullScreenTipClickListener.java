/*
 * Dismisses the full-screen tip overlay on click and then calls its onDismissed hook. Every type
 * value takes this same path, so the stored type does not change the outcome.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView;

public final class FullScreenTipClickListener implements View.OnClickListener {
    public final int type;
    public final FullScreeTipOverlayView overlay;

    public FullScreenTipClickListener(FullScreeTipOverlayView overlay, int lastClick) {
        this.type = lastClick;
        this.overlay = overlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.overlay.dismiss();
                this.overlay.onDismissed();
                return;
            default:
                this.overlay.dismiss();
                this.overlay.onDismissed();
                return;
        }
    }
}
