/*
 * Starts loading the next page of stickers when scrolling reaches the end: it shows the adapter's
 * loading indicator, then posts a DelayedTask in mode 0 on the palette's handler; that task loads
 * more, clears the scroll listener's loading flag and hides the indicator.
 */
package com.quadeno.inputmethod.labankey.sticker;

public final class LoadMoreListener implements OnLoadMoreListener {

    public final StickerPagerAdapter pagerAdapter;
    public final StickerAdapter stickerAdapter;
    public final LoadMoreScroll scrollListener;

    public LoadMoreListener(StickerPagerAdapter pagerAdapter,
            StickerAdapter stickerAdapter,
            LoadMoreScroll loadMoreScroll) {
        this.pagerAdapter = pagerAdapter;
        this.stickerAdapter = stickerAdapter;
        scrollListener = loadMoreScroll;
    }

    @Override
    public final void onLoadMore() {
        StickerPagerAdapter pagerAdapter = this.pagerAdapter;
        StickerAdapter stickerAdapter = this.stickerAdapter;
        // Throws NullPointerException here if no pager adapter was given, before any indicator is
        // shown.
        pagerAdapter.getClass();
        stickerAdapter.showLoading();
        StickerPaletteView stickerPaletteView = pagerAdapter.palette;
        // load the next page after a short delay so the loading indicator is visible
        stickerPaletteView.handler.postDelayed(new DelayedTask(0, stickerAdapter, scrollListener), 500);
    }
}
