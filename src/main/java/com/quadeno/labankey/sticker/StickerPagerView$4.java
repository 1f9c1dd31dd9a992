/*
 * Save callback that reports the saved-to-device or save-error text through
 * StickerPagerView.access$2600.
 */
package com.quadeno.labankey.sticker;

import android.media.MediaScannerConnection;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.StickerExporter$GetUriCallbackImpl;

import java.io.File;

class StickerPagerView$4 extends StickerExporter$GetUriCallbackImpl {
    final StickerPagerView pagerView;

    StickerPagerView$4(StickerPagerView stickerPagerView) {
        this.pagerView = stickerPagerView;
    }

    @Override
    public final void onFileReady(File file) {
        // Asks the media scanner to index the new file so it appears in media apps without waiting
        // for a rescan.
        MediaScannerConnection.scanFile(this.pagerView.getContext(), new String[]{file.getPath()}, null, null);
        StickerPagerView.access$2600(this.pagerView, this.pagerView.getResources().getString(R.string.sticker_saved_to_device));
    }

    @Override
    public final void onError(Exception exception) {
        // Printed before the error text is shown so the cause stays visible in the log.
        exception.printStackTrace();
        StickerPagerView.access$2600(this.pagerView, this.pagerView.getResources().getString(R.string.sticker_save_error));
    }
}
