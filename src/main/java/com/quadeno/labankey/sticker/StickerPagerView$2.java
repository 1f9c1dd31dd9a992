/*
 * Export callback for the current sticker: a ready URI is passed to the pager's callback as
 * image/png for a static sticker or image/gif otherwise, and a failure shows a long toast.
 */
package com.quadeno.labankey.sticker;

import android.net.Uri;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.StickerExporter$GetUriCallbackImpl;

class StickerPagerView$2 extends StickerExporter$GetUriCallbackImpl {
    final StickerPagerView pagerView;

    StickerPagerView$2(StickerPagerView stickerPagerView) {
        this.pagerView = stickerPagerView;
    }

    @Override
    public final void onUriReady(Uri uri) {
        pagerView.callback.sendContent(uri, pagerView.currentSticker.isStatic() ? "image/png" : "image/gif", "Sticker");
    }

    @Override
    public final void onError(Exception exception) {
        Toast.makeText(this.pagerView.getContext(), R.string.sticker_share_error, 1).show();
    }
}
