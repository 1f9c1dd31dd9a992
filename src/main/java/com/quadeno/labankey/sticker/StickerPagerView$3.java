/*
 * Click listener that ignores the clicked view and forwards every click to
 * StickerPagerView.access$4000 with the pager.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

class StickerPagerView$3 implements View.OnClickListener {
    final StickerPagerView pagerView;

    StickerPagerView$3(StickerPagerView stickerPagerView) {
        this.pagerView = stickerPagerView;
    }

    public void onClick(View view) {
        StickerPagerView.access$4000(pagerView);
    }
}
