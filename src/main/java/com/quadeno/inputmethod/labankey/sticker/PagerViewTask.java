/*
 * Runnable that runs one of two pager-view actions when it is run: mode 0 shows the default label,
 * and any other mode scrolls to the current page.
 */
package com.quadeno.inputmethod.labankey.sticker;

public final class PagerViewTask implements Runnable {
    public final int mode;
    public final StickerPagerView pagerView;

    public PagerViewTask(StickerPagerView pagerView, int mode) {
        this.mode = mode;
        this.pagerView = pagerView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                StickerPagerView.showDefaultLabel(pagerView);
                break;
            default:
                StickerPagerView.scrollToCurrentPage(pagerView);
                break;
        }
    }
}
