package com.quadeno.laban.sticker.provider;

/**
 * Defines the listener to get the binding events.
 */
public interface OnBindListener {

    /**
     * Called when the IStickerProvider is connected with the {@link StickerProviderInfo}.
     *
     * @param info provides information about IStickerProvider.
     * @param provider the bound sticker provider.
     */
    void onBound(StickerProviderInfo info, IStickerProvider provider);

    /**
     * Called when IStickerProvider is disconnected.
     */
    void onUnbound();
}
