package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Save or share sticker / GIF
 */
public class StickerExporter {

    /**
     * Share sticker: download the image and expose it through a content Uri
     */
    public static void shareSticker(final Context context, final ISticker sticker, final GetUriCallback callback) {

        // The download runs on a background thread; onPostExecute delivers the result to the
        // callback on the main thread. Nothing is reported when callback is null.
        AsyncTask asyncTask = new AsyncTask<Void, Void, Uri>() {
            Exception error;

            @Override
            protected Uri doInBackground(Void... params) {
                return downloadToUri();
            }

            @Override
            protected void onPostExecute(Uri uri) {
                if (callback != null) {
                    // error is checked first, so any caught exception becomes onError. On success
                    // the Uri always comes from getUriForFile.
                    if (error != null) {
                        callback.onError(error);
                    } else {
                        callback.onUriReady(uri);
                    }
                }
            }

            private Uri downloadToUri() {

                try {
                    File cacheDir = new File(context.getCacheDir(), "images");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    // The blocking get() is only acceptable because this runs in doInBackground.
                    // SIZE_ORIGINAL keeps the downloaded file unscaled.
                    File imageFile = Glide.with(context)
                            .load(sticker.url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    // Any url containing "gif" anywhere gets ".gif"; every other url gets ".png".
                    // The extension lets receiving apps infer the image type.
                    String extension = sticker.url.contains("gif") ? ".gif" : ".png";
                    File embeddedFile = new File(imageFile.getParent(), imageFile.getName() + extension);
                    imageFile.renameTo(embeddedFile);

                    // getUriForFile throws IllegalArgumentException unless a FileProvider whose
                    // authority is the package name covers this directory. The catch below turns
                    // that into onError.
                    return FileProvider.getUriForFile(context,
                            context.getPackageName(),
                            embeddedFile);
                } catch (Exception e) {
                    this.error = e;
                    e.printStackTrace();
                }
                return null;
            }
        };

        // typed Void[]: a raw execute() hands doInBackground(Void...) an Object[] and the task dies
        asyncTask.execute(new Void[0]);
    }


    /**
     * A content Uri for the sticker's file (downloaded through Glide, ".gif" or ".png" by its
     * link), for committing it to the editor.
     */
    public static void getStickerUri(Context context, ISticker sticker, GetUriCallback callback) {
        new StickerExporter$2(context, sticker, callback).execute();
    }

    /** A content Uri of the sticker image as the provider serves it (PNG, or GIF for gif links). */
    public static void exportPng(Context context, ISticker sticker, GetUriCallback callback) {
        shareSticker(context, sticker, callback);
    }

    /**
     * A content Uri of the sticker as GIF, for editors that take no PNG: gif links are used as they
     * are, other images are encoded as a one-frame GIF.
     */
    public static void exportGif(Context context, ISticker sticker, GetUriCallback callback) {
        if (sticker.url != null && sticker.url.contains("gif")) {
            shareSticker(context, sticker, callback);
        } else {
            EncodeGifTask task = new EncodeGifTask();
            task.context = context;
            task.sticker = sticker;
            task.callback = callback;
            task.execute();
        }
    }

    /**
     * Save Sticker as PNG file to external storage
     */
    public static void saveSticker(final Context context, final ISticker sticker, final GetUriCallback callback) {

        // Same threading as shareSticker, but success is reported through onFileReady with the
        // saved PNG.
        AsyncTask asyncTask = new AsyncTask<Void, Void, File>() {
            Exception error;

            @Override
            protected File doInBackground(Void... params) {
                return saveStickerPng();
            }

            @Override
            protected void onPostExecute(File file) {

                if (callback != null) {
                    if (error != null) {
                        callback.onError(error);
                    } else {
                        callback.onFileReady(file);
                    }
                }
            }

            private File saveStickerPng() {

                try {
                    File cacheDir = new File(Environment.getExternalStorageDirectory(), "LabanSticker");
                    if (!cacheDir.exists() || cacheDir.isFile()) {
                        cacheDir.mkdirs();
                    }

                    // The id becomes the file name, so saving the same sticker again reuses the
                    // same path.
                    File imageFile = childFile(cacheDir, sticker.id + ".png");

                    if (imageFile.exists()) {
                        // drop the old media entry before overwriting the file
                        String path = imageFile.getPath();
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?",
                                new String[]{path});
                        // scanFile is asynchronous and has no callback here, so the rescan may
                        // finish after the file is rewritten.
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);

                        imageFile = childFile(cacheDir, sticker.id + ".png");
                    }


                    OutputStream outStream = new FileOutputStream(imageFile);
                    try {
                        Bitmap bitmap = StickerImageLoader.loadBitmap(context, sticker);
                        // PNG is lossless, so the quality value 85 has no effect. loadBitmap returns
                        // null on any failure, and the exception that compress then throws is reported
                        // through onError.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
                    } finally {
                        outStream.close();
                    }

                    // also have Glide download the original image into its cache
                    try {
                        Glide.with(context)
                                .load(sticker.url)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                    } catch (Exception ignored) {
                        // the PNG is already saved; a failed cache download does not fail the save
                    }

                    return imageFile;
                } catch (Exception e) {
                    this.error = e;

                    return null;
                }

            }
        };

        // typed Void[]: a raw execute() hands doInBackground(Void...) an Object[] and the task dies
        asyncTask.execute(new Void[0]);
    }


    /**
     * Canonical paths resolve "..", so a name can't escape dir. For example, dir /a/b and name
     * "../c.png" resolve to /a/c.png and are rejected. The trailing separator stops a sibling such
     * as /a/b2 from passing the prefix test.
     */
    private static File childFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside of " + dir + ": " + name);
        }
        return file;
    }

    /**
     * Exporter callback
     */
    public interface GetUriCallback {
        void onUriReady(Uri uri);

        void onFileReady(File file);

        void onError(Exception e);
    }

    /**
     * No-op adapter, so callers override only the methods they need.
     */
    public static class GetUriCallbackImpl implements GetUriCallback {
        @Override
        public void onUriReady(Uri uri) {

        }

        @Override
        public void onFileReady(File file) {

        }

        @Override
        public void onError(Exception e) {

        }

        /** Called after a StickerExporterImpl export has delivered its file or Uri. */
        public void onExported() {

        }

        /** Called last when a StickerExporterImpl export succeeded. */
        public void onSuccess() {

        }
    }
}
