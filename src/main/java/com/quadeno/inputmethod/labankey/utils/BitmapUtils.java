package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: decoding resources and content URIs at a bounded size (power-of-two sampling),
 * saving a bitmap as a PNG in the app's files, and drawing a drawable at a scaled size.
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final String BACKGROUND_DIR = "backgrounds";

    private BitmapUtils() {
    }

    /** The largest power of two that keeps the decoded size at or above the requested size. */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
            final int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
        final int halfHeight = options.outHeight / 2;
        final int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(final Resources res, final int resId,
            final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeResource(final Resources res, final int resId, final int maxWidth,
            final int maxHeight) {
        return decodeSampledBitmapFromResource(res, resId, maxWidth, maxHeight);
    }

    /** Null when the URI cannot be read. */
    public static Bitmap decodeSampledBitmapFromUri(final Context context, final Uri uri,
            final int reqWidth, final int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "Cannot decode " + uri, e);
            return null;
        }
    }

    public static Bitmap decodeBitmap(final Context context, final Uri uri, final int maxWidth,
            final int maxHeight) {
        return decodeSampledBitmapFromUri(context, uri, maxWidth, maxHeight);
    }

    /** Decodes and then scales down to fit maxWidth x maxHeight, keeping the aspect ratio. */
    public static Bitmap loadScaledBitmap(final Context context, final Uri uri, final int maxWidth,
            final int maxHeight) {
        final Bitmap bitmap = decodeSampledBitmapFromUri(context, uri, maxWidth, maxHeight);
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                || bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        final float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * Saves the bitmap as files/backgrounds/<name>.png and returns its file URI, or null when it
     * cannot be written. With recycle set, the bitmap is recycled after saving.
     */
    public static Uri saveBitmap(final Context context, final Bitmap bitmap, final String name,
            final boolean recycle) {
        if (bitmap == null) return null;
        final File dir = new File(context.getFilesDir(), BACKGROUND_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        final File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return null;
        } catch (IOException e) {
            Log.w(TAG, "Cannot save " + file, e);
            return null;
        } finally {
            if (recycle) bitmap.recycle();
        }
        return Uri.fromFile(file);
    }

    public static Uri saveBitmap(final Context context, final Bitmap bitmap) {
        return saveBitmap(context, bitmap, String.valueOf(System.currentTimeMillis()), false);
    }

    /** The drawable drawn into a bitmap scale times its intrinsic size. */
    public static Drawable scaleDrawable(final Context context, final Drawable drawable, final float scale) {
        if (drawable == null) return null;
        final int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * scale));
        final int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * scale));
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return drawable;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        copy.setBounds(0, 0, width, height);
        copy.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The drawable at the given size factor (the tab buttons' twin of scaleDrawable). */
    public static Drawable getAdjustedDrawable(final Context context, final Drawable drawable, final float factor) {
        return scaleDrawable(context, drawable, factor);
    }
}
