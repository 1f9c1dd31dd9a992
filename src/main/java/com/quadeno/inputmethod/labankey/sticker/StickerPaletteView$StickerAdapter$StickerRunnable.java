/*
 * Runnable tied to a sticker adapter; its sticker field is set before each posting so run acts on
 * the touched sticker.
 */
package com.quadeno.inputmethod.labankey.sticker;

import com.quadeno.laban.sticker.provider.ISticker;

abstract class StickerPaletteView$StickerAdapter$StickerRunnable implements Runnable
{
    final StickerPaletteView$StickerAdapter adapter;
    ISticker sticker;

    StickerPaletteView$StickerAdapter$StickerRunnable(StickerPaletteView$StickerAdapter sticker)
    {
        this.adapter = sticker;
    }
}
