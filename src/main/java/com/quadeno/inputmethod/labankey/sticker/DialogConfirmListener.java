package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

/**
 * Taps on the sticker panel's tips and buttons, by mode: on a StickerPagerView 0 to 2 are the
 * first-search tip's cancel, got-it and dismiss buttons, 3 and 4 open the guide; on a
 * StickerAdapter (any other mode) a tap on the sticker preview closes it.
 */
public final class DialogConfirmListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogConfirmListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                StickerPagerView.dismissTipOnBack((StickerPagerView) target);
                break;
            case 1:
                StickerPagerView.resetToFirstPage((StickerPagerView) target);
                break;
            case 2:
                StickerPagerView.dismissTipOnClick((StickerPagerView) target);
                break;
            case 3:
                StickerPagerView.showGuide((StickerPagerView) target);
                break;
            case 4:
                StickerPagerView.openGuide((StickerPagerView) target);
                break;
            default:
                StickerAdapter.dismissPreview((StickerAdapter) target);
                break;
        }
    }
}
