/*
 * Picasso target for a banner downloaded from its URL. It shows the bitmap at once, then passes
 * any non-null bitmap to InterfaceSettingsFragment$2$1 on a new thread, which keeps the file write
 * off the main thread. On failure it falls back to the bundled banner_bg image and caches nothing.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quadeno.inputmethod.labankey.R;

class InterfaceSettingsFragment$2 implements Target {

    final InterfaceSettingsFragment fragment;

    InterfaceSettingsFragment$2(InterfaceSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        fragment.bannerView.setImageBitmap(bitmap);
        if (bitmap != null) {
            new Thread(new InterfaceSettingsFragment$2$1(this, bitmap)).start();
        }
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        fragment.bannerView.setImageResource(R.drawable.banner_bg);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
