/*
 * Deferred notification for the crop view: run() picks CropImageView's load-finished,
 * crop-finished or failure handler by mode, and casts the stored target to the type that handler
 * needs.
 */
package com.quadeno.labankey.view;

import com.isseiaoki.simplecropview.callback.Callback;

public final class CropViewRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public CropViewRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        // Modes 0 and 1 need a CropImageView target; any other mode needs a Callback, or the cast
        // throws ClassCastException.
        switch (mode) {
            case 0:
                CropImageView.onLoadFinished((CropImageView) target);
                return;
            case 1:
                CropImageView.onCropFinished((CropImageView) target);
                return;
            default:
                final Callback callback = (Callback) target;
                CropImageView.onFailed(callback);
                return;
        }
    }
}
