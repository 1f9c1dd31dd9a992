package com.quadeno.inputmethod.labankey.sticker;

public final class LoadMoreListener implements StickerPaletteView.OnLoadMoreListener {

    public final StickerPaletteView.StickerPagerAdapter pagerAdapter;
    public final StickerPaletteView.StickerAdapter stickerAdapter;
    public final StickerPaletteView.LoadMoreScroll scrollListener;

    public LoadMoreListener(StickerPaletteView.StickerPagerAdapter pagerAdapter,
            StickerPaletteView.StickerAdapter stickerAdapter,
            StickerPaletteView.LoadMoreScroll loadMoreScroll) {
        this.pagerAdapter = pagerAdapter;
        this.stickerAdapter = stickerAdapter;
        scrollListener = loadMoreScroll;
    }

    @Override
    public final void onLoadMore() {
        StickerPaletteView.StickerPagerAdapter pagerAdapter = this.pagerAdapter;
        StickerPaletteView.StickerAdapter stickerAdapter = this.stickerAdapter;
        // Throws NullPointerException here if the pager adapter is null, before the loading
        // indicator is shown.
        pagerAdapter.getClass();
        stickerAdapter.showLoading();
        // The palette's handler runs the load later. The indicator stays up about 500 ms until
        // DelayedTask mode 0 hides it.
        StickerPaletteView stickerPaletteView = pagerAdapter.paletteView;
        // load the next page after a short delay so the loading indicator is visible
        stickerPaletteView.handler.postDelayed(new DelayedTask(0, stickerAdapter, scrollListener), 500);
    }
}
