/*
 * Callbacks a sticker view uses to report that a sticker was picked, that a provider was picked
 * together with its packs, or that an action was taken on some item.
 */
package com.quadeno.labankey.sticker;

import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

interface StickerActionListener {
    /**
     * @param sticker    selected
     */
    void onStickerSelected(ISticker sticker);

    /**
     * @param stickerProvider selected
     * @param packContainer packs of the selected provider
     */
    void onPackSelected(StickerProviderInfo stickerProvider, IPack[] packContainer);

    /**
     * @param object the item the action is on
     */
    void onItemAction(Object object);
}
