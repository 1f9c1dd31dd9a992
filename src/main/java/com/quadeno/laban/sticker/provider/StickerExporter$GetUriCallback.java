/*
 * Receives an exported sticker's content URI, or a failure signal that carries no details.
 */
package com.quadeno.laban.sticker.provider;

import android.net.Uri;

public interface StickerExporter$GetUriCallback {
    void onUriReady(Uri uri);
    void onError();
}
