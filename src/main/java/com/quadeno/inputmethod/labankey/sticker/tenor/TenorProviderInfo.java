/*
 * Describes the Tenor GIF provider under the id "tenor.gif", the same id TenorProvider passes when
 * asking for recent stickers. The provider is created in the constructor and handed to the
 * listener synchronously on bind.
 */
package com.quadeno.inputmethod.labankey.sticker.tenor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quadeno.laban.sticker.provider.OnBindListener;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

public class TenorProviderInfo extends StickerProviderInfo {

    public TenorProviderInfo(Context context, Drawable drawable) {
        super("tenor.gif", "", drawable, null);
        this.provider = new TenorProvider(context);
    }

    @Override
    public final void bind(Context context, OnBindListener onBindListener) {
        this.bindListener = onBindListener;
        onBindListener.onBound(this, this.provider);
    }

    @Override
    public final void unbind(Context context) {
        // Only a listener stored by an earlier bind is notified.
        if (this.bindListener != null) {
            this.bindListener.onUnbound();
        }
    }
}
