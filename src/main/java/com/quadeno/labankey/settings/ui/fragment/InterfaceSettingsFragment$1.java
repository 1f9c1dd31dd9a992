/*
 * Picasso target for the banner loaded from the local cache file. It shows the decoded bitmap in
 * the fragment's banner view, or the bundled banner_bg image when loading fails. Unlike the URL
 * target, it writes nothing back to disk.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quadeno.inputmethod.labankey.R;

class InterfaceSettingsFragment$1 implements Target {

    private InterfaceSettingsFragment fragment;

    InterfaceSettingsFragment$1(InterfaceSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        fragment.bannerView.setImageBitmap(bitmap);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        fragment.bannerView.setImageResource(R.drawable.banner_bg);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
