/*
 * Glide target that puts a loaded drawable into a given image view, center-cropped on success and
 * fit-centered when the load fails.
 */
package com.quadeno.labankey.sticker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

class StickerPagerView$CustomTarget extends BaseTarget<Drawable> {
    final StickerPagerView pagerView;
    private ImageView imageView;

    public StickerPagerView$CustomTarget(StickerPagerView stickerPagerView, ImageView imageView) {
        this.pagerView = stickerPagerView;
        this.imageView = imageView;
    }

    public void getSize(SizeReadyCallback sizeReadyCallback) {
        // Reporting SIZE_ORIGINAL at once lets Glide load at the image's own size without waiting
        // for the view to be measured.
        sizeReadyCallback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public void onResourceReady(Drawable drawable, GlideAnimation glideAnimation) {
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setImageDrawable(drawable);
    }

    public void onLoadFailed(Exception exception, Drawable drawable) {
        // Shows whatever error drawable Glide supplies; a null one leaves the view empty.
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView.setImageDrawable(drawable);
    }
}
