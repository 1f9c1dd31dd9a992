/*
 * Callback contract for sticker events: a sticker picked along with a source label, an enabled
 * flag changing, packs loaded from a provider, or an untyped result.
 */
package com.quadeno.inputmethod.labankey.sticker;

import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

import java.util.ArrayList;

interface StickerActionListener {
    boolean onStickerSelected(ISticker sticker, String strFrom);

    void onEnabledChanged(boolean enabled);

    void onPacksLoaded(StickerProviderInfo info, ArrayList<IPack> list);

    void onResult(Object result);
}
