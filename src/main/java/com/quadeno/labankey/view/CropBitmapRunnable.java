/*
 * Wraps a view and a bitmap so that run() can pass them to CropImageView.onBitmapLoaded; the view
 * must be a CropImageView, or the cast in run throws ClassCastException.
 */
package com.quadeno.labankey.view;

import android.graphics.Bitmap;
import android.view.View;

public final class CropBitmapRunnable implements Runnable {
    public final View cropView;
    public final Object bitmap;

    public CropBitmapRunnable(View cropImageView, Bitmap bitmap) {
        this.cropView = cropImageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CropImageView.onBitmapLoaded((CropImageView) cropView, (Bitmap) bitmap);
    }
}
