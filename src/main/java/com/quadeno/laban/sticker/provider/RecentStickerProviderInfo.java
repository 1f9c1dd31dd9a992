/*
 * Describes the recent-sticker source and binds it at once: bind hands the shared
 * RecentStickerProvider to the listener synchronously, and unbind only reports onUnbind.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RecentStickerProviderInfo extends StickerProviderInfo {
    public RecentStickerProviderInfo(Context context, Drawable mIcon) {
        this(mIcon);
    }

    public RecentStickerProviderInfo(Drawable mIcon) {
        super("lbk.recent", null, mIcon, null);
        provider = RecentStickerProvider.getInstance();
    }

    @Override
    public final void bind(Context context, OnBindListener bindListener) {
        this.bindListener = bindListener;
        this.bindListener.onBound(this, provider);
    }

    @Override
    public final void unbind(Context context) {
        if (this.bindListener != null)
            this.bindListener.onUnbound();
    }
}
