package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Saves stickers known only by their image link (suggestions, events) into the LabanSticker
 * folder: gif links are copied as they are, other links are saved as PNG. The callback gets
 * onFileReady with the file, then onExported and onSuccess; failures go to onError.
 */
public class StickerExporterImpl {

    private static ISticker stickerFor(String url, String id) {
        // the file is named after the id; a link without one is named after the link's hash
        String name = TextUtils.isEmpty(id) ? String.valueOf(url.hashCode() & 0x7fffffff) : id;
        return new ISticker(name, url);
    }

    private static StickerExporter.GetUriCallback finishing(final StickerExporter.GetUriCallbackImpl callback) {
        return new StickerExporter.GetUriCallback() {
            @Override
            public void onUriReady(Uri uri) {
                if (callback == null) return;
                callback.onUriReady(uri);
                callback.onExported();
                callback.onSuccess();
            }

            @Override
            public void onFileReady(File file) {
                if (callback == null) return;
                callback.onFileReady(file);
                callback.onExported();
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e);
            }
        };
    }

    /** Copies the gif at url into LabanSticker/&lt;id&gt;.gif. */
    public static void exportGif(Context context, String url, String id, StickerExporter.GetUriCallbackImpl callback) {
        DownloadGifTask task = new DownloadGifTask();
        task.sticker = stickerFor(url, id);
        task.callback = finishing(callback);
        task.execute();
    }

    /** Saves the image at url as a PNG in LabanSticker. */
    public static void exportImage(Context context, String url, StickerExporter.GetUriCallbackImpl callback) {
        StickerExporter.saveSticker(context, stickerFor(url, null), finishing(callback));
    }

    public static void downloadGifSticker(Context context, String url, String id, StickerExporter.GetUriCallbackImpl callback) {
        exportGif(context, url, id, callback);
    }

    public static void downloadSticker(Context context, String url, StickerExporter.GetUriCallbackImpl callback) {
        exportImage(context, url, callback);
    }

    public static void shareStickerFromLink(Context context, String url, StickerExporter.GetUriCallbackImpl callback) {
        exportGif(context, url, null, callback);
    }

    public static void shareStickerFromUrl(Context context, String url, StickerExporter.GetUriCallbackImpl callback) {
        exportImage(context, url, callback);
    }
}
