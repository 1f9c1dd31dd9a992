/*
 * Retries a failed Glide image load into an ImageView, one attempt per run, and each failure posts
 * the next attempt with a longer delay. StickerImageLoader.loadUrl starts the chain by posting
 * this runnable at 250 ms. Later failures step to 300, 500 and 2000 ms, and a failure of the 2000
 * ms attempt posts nothing more. A failure caused by UnknownHostException ends the chain at once.
 */
package com.quadeno.laban.sticker.provider;

import com.quadeno.inputmethod.labankey.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.net.UnknownHostException;

/**
 * Delayed load runnable
 */
final class DelayedLoadRunnable implements Runnable {

    final Context context;
    final String url;
    final ImageView view;

    /**
     * Delay this attempt was posted with; it only selects the next step in run(), so any value
     * other than 250, 300 or 500 schedules no retry.
     */
    final int delay;

    DelayedLoadRunnable(Context context, String url, ImageView view, int delay) {
        this.context = context;
        this.url = url;
        this.view = view;
        this.delay = delay;
    }

    @Override
    public void run() {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sticker_placeholder)
                .into(new GlideDrawableImageViewTarget(view) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (!(e instanceof UnknownHostException)) {
                            // retry with a growing delay, stop after the 2000 ms attempt
                            switch (delay) {
                                case 250:
                                    new Handler().postDelayed(new DelayedLoadRunnable(context, url, view, 300), 300);
                                    break;

                                case 300:
                                    new Handler().postDelayed(new DelayedLoadRunnable(context, url, view, 500), 500);
                                    break;

                                case 500:
                                    new Handler().postDelayed(new DelayedLoadRunnable(context, url, view, 2000), 2000);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                    }
                });
    }
}
