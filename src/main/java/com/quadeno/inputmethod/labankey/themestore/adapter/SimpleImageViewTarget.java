/*
 * Picasso target that shows the placeholder, error drawable or loaded bitmap in one image view,
 * center-cropped in every case.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class SimpleImageViewTarget implements Target {

    final ImageView imageView;

    SimpleImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
        // Picasso holds targets only weakly, so tagging the view with this target keeps it alive
        // as long as the view; any earlier tag is replaced.
        imageView.setTag(this);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
    }
}
