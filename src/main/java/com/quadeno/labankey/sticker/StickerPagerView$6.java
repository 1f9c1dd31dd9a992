/*
 * Runnable that puts the GIF rename hint into the pager's tip text and shows the tip view; it
 * touches views, so it must run on the UI thread.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import com.quadeno.inputmethod.labankey.R;

class StickerPagerView$6 implements Runnable {
    final StickerPagerView pagerView;

    StickerPagerView$6(StickerPagerView stickerPagerView) {
        this.pagerView = stickerPagerView;
    }

    public void run() {
        this.pagerView.tipTextView.setText(this.pagerView.getResources().getString(R.string.sticker_gif_rename_hint));
        this.pagerView.tipView.setVisibility(View.VISIBLE);
    }
}
