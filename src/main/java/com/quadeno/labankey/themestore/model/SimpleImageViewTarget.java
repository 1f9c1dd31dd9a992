/*
 * A Glide target with no view of its own; when asked for a size, it answers with the image's
 * original size.
 */
package com.quadeno.labankey.themestore.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class SimpleImageViewTarget extends BaseTarget {

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        Bitmap bitmap = (Bitmap) resource;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        throw new NullPointerException();
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        throw new NullPointerException();
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // SIZE_ORIGINAL for both width and height tells Glide not to downscale, so the image
        // arrives at its source dimensions.
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
