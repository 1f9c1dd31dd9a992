/*
 * Empty implementation of the export callback; both methods do nothing unless a subclass overrides
 * them.
 */
package com.quadeno.laban.sticker.provider;

import android.net.Uri;

public class StickerExporter$GetUriCallbackImpl implements StickerExporter$GetUriCallback {
    @Override
    public void onUriReady(Uri uri) {
    }

    @Override
    public void onError() {
    }
}
