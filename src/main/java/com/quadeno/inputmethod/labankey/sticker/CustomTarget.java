/*
 * Glide target that puts either a loaded image or the error drawable into one ImageView, cropping
 * a successful image to fill the view and fitting an error image inside it.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

class CustomTarget extends BaseTarget {
    private final ImageView imageView;

    public CustomTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        Drawable drawable = (Drawable) resource;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(drawable);
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Reports Integer.MIN_VALUE for both sides, Glide's original-size marker, so the image is
        // not sized to this view's dimensions.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
}
