/*
 * Writes a sticker's bitmap as a PNG into a LabanSticker folder on external storage in the
 * background. exportPng stores any exception in error and returns null. onPostExecute only reports
 * failures through onError and makes no call on success.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class StickerExporter$3 extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {
        return exportPng();
    }

    @Override
    protected void onPostExecute(Object o) {
        if (callback != null && error != null) {
            callback.onError();
        }
    }

    private File exportPng() {
        try {
            File directory = new File(Environment.getExternalStorageDirectory(), "LabanSticker");
            if (!directory.exists() || directory.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                directory.mkdirs();
            }
            // Named by sticker id, so repeated exports replace the same PNG.
            File file = new File(directory, sticker.id + ".png");
            OutputStream os = new FileOutputStream(file);
            try {
                Bitmap bitmap = StickerImageLoader.getBitmap(context, sticker);

                // PNG is lossless, so Bitmap.compress ignores the quality value 85 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
            } finally {
                // Closing in finally releases the stream even if loading or compressing the bitmap
                // throws.
                os.close();
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            return null;
        }
    }

    Context context;
    ISticker sticker;
    StickerExporter$GetUriCallback callback;

    /**
     * Non-null only after exportPng has failed. onPostExecute reads it to decide whether to call
     * onError.
     */
    Exception error;
}
