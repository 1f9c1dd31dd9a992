/*
 * Describes the in-app sticker provider under the id "lbk". The provider is built once in the
 * constructor, and bind hands it to the listener synchronously, with no service connection.
 */
package com.quadeno.inputmethod.labankey.sticker.builtin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quadeno.laban.sticker.provider.OnBindListener;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

public class BuiltInStickerProviderInfo extends StickerProviderInfo {

    public BuiltInStickerProviderInfo(Context context, Drawable drawable) {
        super("lbk", null, drawable, null);
        this.provider = new BuiltInStickerProvider(context);
    }

    @Override
    public final void bind(Context context, OnBindListener onBindListener) {
        this.bindListener = onBindListener;
        onBindListener.onBound(this, this.provider);
    }

    @Override
    public final void unbind(Context context) {
        // Only a listener stored by an earlier bind is notified; unbind before bind does nothing.
        if (this.bindListener != null) {
            this.bindListener.onUnbound();
        }
    }
}
