/*
 * Encodes a sticker's bitmap as a GIF file in the app cache on a background thread, then passes a
 * content URI for that file to the callback on the main thread. doInBackground runs exportGifFile.
 * That method stores any exception in error and returns null. onPostExecute then checks error to
 * choose between onError and onUriReady.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class StickerExporter$1 extends AsyncTask<Void, Void, Uri> {
    /**
     * Set only in exportGifFile's catch block. A non-null value sends onPostExecute to onError.
     */
    Exception error;

    StickerExporter$1(Context context, ISticker sticker, StickerExporter$GetUriCallback callback) {
        super();
        this.context = context;
        this.sticker = sticker;
        this.callback = callback;
    }

    @Override
    protected Uri doInBackground(Void... voids) {
        return exportGifFile();
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // With a null callback the result, success or failure, is silently dropped.
        if (callback != null) {
            if (error != null) {
                callback.onError();
            } else {
                callback.onUriReady(uri);
            }
        }
    }

    private Uri exportGifFile() {
        try {
            File directory = new File(context.getCacheDir(), "temp");
            if (!directory.exists()) {
                //noinspection ResultOfMethodCallIgnored
                directory.mkdirs();
            }
            // Named after the sticker id, so exporting the same sticker again overwrites its
            // earlier file in cache/temp.
            File file = new File(directory, sticker.id + ".gif");
            OutputStream os = new FileOutputStream(file);
            try {
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(os);

                Bitmap bitmap = StickerImageLoader.getBitmap(context, sticker);
                // Only one frame is added, so the GIF holds a single still image of the loaded
                // bitmap.
                encoder.addFrame(bitmap);
                encoder.finish();
            } finally {
                // Closing in finally releases the stream even when loading or encoding throws.
                os.close();
            }

            // The package name serves as the FileProvider authority. getUriForFile throws if that
            // provider's paths do not cover cache/temp, and the catch below handles it.
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            return null;
        }
    }

    final Context context;
    final ISticker sticker;
    final StickerExporter$GetUriCallback callback;
}
