package com.quadeno.inputmethod.labankey.sticker;

import android.content.Intent;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

import java.util.ArrayList;

/**
 * Callbacks the sticker code invokes for selection, enable changes, loaded packs and generic
 * results.
 */
interface StickerActionListener {
    /** An intent from the palette (open a provider app, a store page) to start from the keyboard. */
    void onStickerIntent(Intent intent);

    void onPanelVisibilityChanged(boolean open);

    void onProvidersLoaded(StickerProviderInfo provider, ArrayList stickers);

    /** Sends the sticker to the editor; false when it could not be handled. */
    boolean shouldHandleSticker(ISticker sticker, String mimeType);

    // The names the older palette classes use for the same calls.

    default boolean onStickerSelected(ISticker sticker, String strFrom) {
        return shouldHandleSticker(sticker, null);
    }

    default void onEnabledChanged(boolean enabled) {
        onPanelVisibilityChanged(enabled);
    }

    default void onPacksLoaded(StickerProviderInfo info, ArrayList<IPack> list) {
        onProvidersLoaded(info, list);
    }

    default void onResult(Object result) {
        if (result instanceof Intent) {
            onStickerIntent((Intent) result);
        }
    }
}
