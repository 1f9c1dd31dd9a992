/*
 * Tip overlay listener that passes the tip-finished event on to the pager's handleTipFinished.
 */
package com.quadeno.labankey.sticker;

import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView$OnTipCallbackListener;

class StickerPagerView$7 implements FullScreeTipOverlayView$OnTipCallbackListener {
    final StickerPagerView pagerView;

    StickerPagerView$7(StickerPagerView stickerPagerView) {
        this.pagerView = stickerPagerView;
    }

    @Override
    public final void onTipFinished() {
        this.pagerView.handleTipFinished();
    }
}
