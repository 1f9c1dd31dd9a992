/*
 * Callback run when scrolling nears the end of a sticker list.
 */
package com.quadeno.inputmethod.labankey.sticker;

public interface StickerPaletteView$OnLoadMoreListener
{
    void onLoadMore();
}
