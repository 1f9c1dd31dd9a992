/*
 * Deferred call into CropImageView that, when run, reports the stored URI either as loaded or as
 * saved, depending on the mode given at construction.
 */
package com.quadeno.labankey.view;

import android.net.Uri;

public final class CropUriRunnable implements Runnable {
    public final int mode;
    public final CropImageView cropView;
    public final Uri uri;

    public CropUriRunnable(CropImageView cropImageView, Uri uri, int mode) {
        this.mode = mode;
        this.cropView = cropImageView;
        this.uri = uri;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Uri uri = this.uri;
        CropImageView cropImageView = this.cropView;
        // Mode 0 means the URI was loaded; every other value is treated as a save.
        switch (mode) {
            case 0:
                CropImageView.onUriLoaded(cropImageView, uri);
                return;
            default:
                CropImageView.onUriSaved(cropImageView, uri);
                return;
        }
    }
}
