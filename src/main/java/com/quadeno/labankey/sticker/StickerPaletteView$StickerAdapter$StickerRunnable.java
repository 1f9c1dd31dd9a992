/*
 * Runnable base that carries the sticker a pending long press refers to, so one task can be
 * reposted for each touched item.
 */
package com.quadeno.labankey.sticker;

import com.quadeno.laban.sticker.provider.ISticker;

abstract class StickerPaletteView$StickerAdapter$StickerRunnable implements Runnable {
    ISticker sticker;
    final StickerPaletteView$StickerAdapter adapter;

    StickerPaletteView$StickerAdapter$StickerRunnable(StickerPaletteView$StickerAdapter adapter) {
        this.adapter = adapter;
    }
}
