/*
 * Glide target that shows a loaded drawable in the given ImageView. Both overrides only call the
 * superclass, so its behaviour matches the plain GlideDrawableImageViewTarget.
 */
package com.quadeno.laban.sticker.provider;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

final class StickerImageLoader$1 extends GlideDrawableImageViewTarget {
    StickerImageLoader$1(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // The super call lets the base target set the drawable on the view and run any animation.
        super.onResourceReady(resource, animation);
    }
}
