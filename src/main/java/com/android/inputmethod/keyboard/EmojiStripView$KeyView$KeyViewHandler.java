/*
 * Runs the delayed touch messages a key view posts, with arg1 as the preview id. What 0 counts a
 * pending preview and shows it unless the strip is scrolling. What 1 uncounts it and dismisses
 * that preview, hiding every preview when none was dismissed and no shows remain. What 3 clears
 * the count and hides all previews.
 */
package com.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class EmojiStripView$KeyView$KeyViewHandler extends Handler {
    final EmojiStripView$KeyView keyView;

    public EmojiStripView$KeyView$KeyViewHandler(EmojiStripView$KeyView keyView) {
        this.keyView = keyView;
    }

    @Override
    public final void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0:
                keyView.stripView.keyPreviewHelper.pendingCount++;
                // The count still rises during a scroll, so the later dismissal message balances
                // it.
                if (keyView.stripView.isScrolling)
                    break;
                keyView.stripView.keyPreviewHelper.showPreview(keyView, message.arg1);
                break;
            case 1:
                keyView.stripView.keyPreviewHelper.pendingCount--;
                if (!keyView.stripView.keyPreviewHelper.dismissPreview(message.arg1) && keyView.stripView.keyPreviewHelper.pendingCount == 0)
                    EmojiStripView$KeyPreviewHelper.hideAllPreviews(keyView.stripView.keyPreviewHelper);
                break;
            case 3:
                keyView.stripView.keyPreviewHelper.pendingCount = 0;
                EmojiStripView$KeyPreviewHelper.hideAllPreviews(keyView.stripView.keyPreviewHelper);
                break;
        }
    }
}
