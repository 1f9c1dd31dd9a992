package com.quadeno.inputmethod.labankey.sticker;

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
        // Mode 0 needs a StickerAdapter target and a LoadMoreScroll payload, or the casts throw.
        // (Other modes searched in a StickerSearchAddon of this package, which is in no file.)
        switch (mode) {
            case 0:
                StickerAdapter stickerAdapter = (StickerAdapter) target;
                LoadMoreScroll loadMoreScroll = (LoadMoreScroll) payload;
                stickerAdapter.loadMore();
                loadMoreScroll.resetLoading();
                stickerAdapter.hideLoading();
                break;
        }
    }
}
