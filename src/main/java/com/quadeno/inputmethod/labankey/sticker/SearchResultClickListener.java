package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

public final class SearchResultClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object payload;

    public SearchResultClickListener(int i, Object target, Object payload) {
        this.mode = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // (Mode 0 sent a result of a StickerSearchAddon of this package, which is in no file.)
        switch (mode) {
            default:
                StickerPagerView.openPromotion((StickerPagerView) target, (StickerAppPromotion) payload);
                break;
        }
    }
}
