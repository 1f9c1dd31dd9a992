/*
 * Background task that encodes the sticker's bitmap as a single-frame GIF at temp/<id>.gif in the
 * app cache and hands the callback a FileProvider content Uri for it. The caller sets the fields
 * before execute(), and onPostExecute reports the error if any step threw, otherwise the Uri.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode GIF in background
 */
final class EncodeGifTask extends AsyncTask<Void, Void, Uri> {
    Exception error;

    Context context;
    ISticker sticker;
    StickerExporter.GetUriCallback callback;

    @Override
    protected Uri doInBackground(Void... params) {
        return encodeGifToUri();
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onUriReady(uri);
            }
        }
    }

    private Uri encodeGifToUri() {
        try {
            File cacheDir = new File(context.getCacheDir(), "temp");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // A repeated export of the same sticker id overwrites the earlier temp file.
            File gifFile = childFile(cacheDir, sticker.id + ".gif");

            OutputStream outStream = new FileOutputStream(gifFile);
            try {
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(outStream);
                encoder.addFrame(StickerImageLoader.loadBitmap(context, sticker));
                encoder.finish();
            } finally {
                // The stream is closed before the Uri is built, so the file is fully written
                // before any reader gets the Uri.
                outStream.close();
            }

            // The authority is the package name, so the app's FileProvider must be declared with
            // that authority and must cover the cache temp path; otherwise getUriForFile throws
            // and the task reports the error.
            return FileProvider.getUriForFile(context,
                    context.getPackageName(),
                    gifFile);
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
        }

        return null;
    }

    private static File childFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside of " + dir + ": " + name);
        }
        return file;
    }
}
