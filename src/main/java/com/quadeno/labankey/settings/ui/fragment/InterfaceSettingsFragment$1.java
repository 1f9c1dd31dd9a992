package com.quadeno.labankey.settings.ui.fragment;

import android.graphics.Bitmap;

import com.squareup.picasso.Target;
import com.quadeno.inputmethod.labankey.R;

/**
 * Picasso target for the cached banner. It shows the bitmap, or banner_bg on failure.
 */
class InterfaceSettingsFragment$1 implements Target {

    private InterfaceSettingsFragment fragment;

    InterfaceSettingsFragment$1(InterfaceSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Bitmap bitmap) {
        fragment.bannerView.setImageBitmap(bitmap);
    }

    @Override
    public final void a() {
        fragment.bannerView.setImageResource(R.drawable.banner_bg);
    }
}
