package com.quadeno.inputmethod.labankey.sticker;

import android.text.Editable;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DelayedTask(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Mode 0 needs a StickerAdapter target and a LoadMoreScroll payload. Other modes need a
        // StickerSearchAddon and an Editable, or the casts throw.
        switch (mode) {
            case 0:
                StickerPaletteView.StickerAdapter stickerAdapter = (StickerPaletteView.StickerAdapter) target;
                StickerPaletteView.LoadMoreScroll loadMoreScroll = (StickerPaletteView.LoadMoreScroll) payload;
                stickerAdapter.loadNextPage();
                loadMoreScroll.resetLoading();
                stickerAdapter.hideLoading();
                break;
            default:
                StickerSearchAddon.performSearch((StickerSearchAddon) target, (Editable) payload);
                break;
        }
    }
}
