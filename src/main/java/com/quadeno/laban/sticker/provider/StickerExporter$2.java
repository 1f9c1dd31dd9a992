/*
 * Downloads a sticker's image through Glide on a background thread, adds a file extension to the
 * cached file and passes a content URI to the callback. downloadFile blocks on Glide's Future and
 * renames the result. On any exception it stores the exception in error and returns null.
 * onPostExecute then hands either that exception to onError or the URI to onUriReady.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.Future;

final class StickerExporter$2 extends AsyncTask<Void, Void, Uri> {
    Exception error;

    StickerExporter$2(Context context, ISticker sticker, StickerExporter.GetUriCallback callback) {
        super();
        this.context = context;
        this.sticker = sticker;
        this.callback = callback;
    }

    @Override
    protected Uri doInBackground(Void... voids) {
        return downloadFile();
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (callback != null) {
            if (error != null) {
                // This callback receives the exception itself, so the caller can see why the
                // download failed.
                callback.onError(error);
            } else {
                callback.onUriReady(uri);
            }
        }
    }

    private Uri downloadFile() {
        try {
            File directory = new File(context.getCacheDir(), "images");
            if (!directory.exists()) {
                //noinspection ResultOfMethodCallIgnored
                directory.mkdirs();
            }
            Future<File> future = Glide.with(context)
                    .load(sticker.path)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // get() blocks this worker thread until Glide finishes. A failed or interrupted
            // download throws here and goes to the catch below.
            File file = future.get();
            // The check is on the whole path: a path such as ".../gifs/a.png" contains "gif" and
            // gets .gif, and any path without "gif" gets .png.
            String ext = sticker.path.contains("gif") ? ".gif" : ".png";
            // Keeps Glide's cache directory and file name and only appends the extension, so a
            // cached file abc becomes abc.gif beside it.
            File fileWithExt = new File(file.getParent(), file.getName() + ext);
            //noinspection ResultOfMethodCallIgnored
            file.renameTo(fileWithExt);
            return FileProvider.getUriForFile(context, context.getPackageName(), fileWithExt);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            return null;
        }
    }

    final Context context;
    final ISticker sticker;
    final StickerExporter.GetUriCallback callback;
}
