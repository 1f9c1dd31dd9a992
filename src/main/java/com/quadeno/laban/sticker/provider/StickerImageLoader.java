/*
 * Loads sticker and pack images into ImageViews through Glide and fetches sticker bitmaps for
 * export. The ImageView loaders go through loadUrl, whose failure handler hands retries to
 * DelayedLoadRunnable. The asGif path is the exception: it loads once with Glide's GIF decoder.
 * loadBitmap serves bitmaps from a per-id PNG cache in the app cache directory, downloading the
 * image and filling the cache on a miss.
 */
package com.quadeno.laban.sticker.provider;

import com.quadeno.inputmethod.labankey.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.net.URL;

/**
 * Load sticker through Glide
 */
public class StickerImageLoader {


    /**
     * Load pack icon only.
     */
    public static void loadPack(Context context, IPack pack, ImageView ivIcon) {
        loadUrl(context, pack.iconUrl, ivIcon);
    }

    /**
     * Load sticker
     */
    public static void loadSticker(Context context, ISticker sticker, ImageView ivIcon) {
        loadUrl(context, sticker.url, ivIcon);
    }

    /**
     * Caches all disk variants and shows the placeholder while loading. A failure other than
     * UnknownHostException posts the first retry after 250 ms, and DelayedLoadRunnable continues
     * from there.
     */
    public static void loadUrl(final Context context, final String url, final ImageView ivIcon) {

        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sticker_placeholder)
                .into(new GlideDrawableImageViewTarget(ivIcon) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (!(e instanceof UnknownHostException)) {
                            new Handler().postDelayed(new DelayedLoadRunnable(context, url, ivIcon, 250), 250);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                    }

                });
    }


    /**
     * Uses getImageUrl(), whereas loadSticker reads the url field directly.
     */
    public static void load(Context context, ISticker sticker, ImageView ivIcon) {
        loadUrl(context, sticker.getImageUrl(), ivIcon);
    }

    public static void load(Context context, ISticker sticker, ImageView ivIcon, boolean asGif) {
        load(context, sticker.getImageUrl(), ivIcon, asGif);
    }

    /**
     * Loads an image url; animated stickers (gif) keep playing when asGif is set.
     */
    public static void load(Context context, String url, ImageView ivIcon, boolean asGif) {
        // asGif requests the GIF decoder, caches only the source bytes and adds no retry on
        // failure.
        if (asGif) {
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.sticker_placeholder)
                    .into(ivIcon);
        } else {
            loadUrl(context, url, ivIcon);
        }
    }

    /**
     * Lazy singleton with no fields; because getInstance is synchronized, concurrent first calls
     * share one instance.
     */
    static class DiskCache {

        private DiskCache() {
        }

        private static DiskCache instance;

        static synchronized DiskCache getInstance() {
            if (instance == null) {
                instance = new DiskCache();
            }

            return instance;
        }
    }

    public static Bitmap loadBitmap(Context context, ISticker sticker) {
        return loadCachedBitmap(context, sticker.url, sticker.id);
    }

    /**
     * Returns null rather than throwing: any exception is printed and swallowed, so callers must
     * handle a null bitmap.
     */
    private static Bitmap loadCachedBitmap(Context context, String url, String stickerId) {
        try {
            // synchronized sticker cache.
            DiskCache.getInstance();

            // Without an id there is no cache key, so the image is decoded straight from the
            // network on every call.
            if (TextUtils.isEmpty(stickerId)) {
                InputStream is = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } else {
                File dir = new File(context.getCacheDir(), "img");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File imgFile = childFile(dir, stickerId);

                // The cache is keyed by stickerId only, so an existing file is decoded even if the
                // url for that id has changed.
                if (!imgFile.exists()) {
                    InputStream is = new URL(url).openStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    // A stream that does not decode writes no cache file, so the next call tries
                    // the network again.
                    if (bitmap == null) {
                        return null;
                    }

                    OutputStream out = new FileOutputStream(imgFile);
                    // PNG is lossless, so the quality argument 85 has no effect on the stored
                    // file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                    out.close();

                    return bitmap;
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());

                    return bitmap;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps stickerId from escaping the img directory. An id such as ../x resolves outside it and
     * throws, and loadCachedBitmap turns that into a null result.
     */
    private static File childFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside of " + dir + ": " + name);
        }
        return file;
    }
}
