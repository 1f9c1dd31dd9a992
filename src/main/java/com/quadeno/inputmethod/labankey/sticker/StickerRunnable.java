package com.quadeno.inputmethod.labankey.sticker;

import com.quadeno.laban.sticker.provider.ISticker;

/**
 * Runnable carrying the sticker to preview on long press.
 */
 abstract class StickerRunnable implements Runnable {
    /**
     * Set on each ACTION_DOWN before posting, and read when the long press fires.
     */
    ISticker sticker;
}
