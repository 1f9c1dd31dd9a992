/*
 * Draws a bitmap scaled to cover its bounds while keeping its aspect ratio, cropping whichever
 * dimension overflows and centering it. When the suggestion strip is hidden, the covered area
 * grows upward by a dimension resource, so the image extends above the top. onBoundsChange
 * computes a matrix that draw reuses. setBackgroundColor adds a full-canvas rectangle that is
 * painted after the bitmap.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import com.quadeno.inputmethod.labankey.LatinIME$OnSuggestionVisibilityChangedListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.R;

public class CropInsideBitmapDrawable extends Drawable implements LatinIME$OnSuggestionVisibilityChangedListener {
    public static final int NO_INSET = 0;

    @NonNull
    private final Bitmap bitmap;

    @NonNull
    private final Matrix matrix = new Matrix();

    @NonNull
    private final Paint bitmapPaint;

    @Nullable
    private Paint backgroundPaint;
    /**
     * Extra height in pixels added above the bounds; NO_INSET while suggestions are shown.
     */
    private int offset;

    public CropInsideBitmapDrawable(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
    }

    public final void setBackgroundColor(@ColorInt int color) {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(color);
    }

    @Override
    public void onSuggestionVisibilityChanged(Context context, boolean suggestionShown) {
        offset = suggestionShown ? NO_INSET : (int) context.getResources().getDimension(R.dimen.ad_expanse_height);
        // Recomputes the matrix with the current bounds so the new offset takes effect.
        onBoundsChange(getBounds());
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (backgroundPaint != null) {
            // Covers the whole canvas, not just the bounds, and is painted over the bitmap.
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int boundsHeight = bounds.height() + offset;
        int boundsWidth = bounds.width();
        float scale;
        float offsetX = 0;
        float offsetY = 0;
        // Compares aspect ratios by cross-multiplying instead of dividing; this is true when the
        // bitmap is relatively wider, so it is fitted to the height and its sides are cropped,
        // e.g. a 200x100 bitmap in 100x100 bounds gives scale 1 and offsetX -50.
        if (bitmapWidth * boundsHeight > boundsWidth * bitmapHeight) {
            scale = boundsHeight / (float) bitmapHeight;
            offsetX = (boundsWidth - bitmapWidth * scale) * 0.5f;
        } else {
            // crop vertically
            scale = boundsWidth / (float) bitmapWidth;
            // E.g. a 100x200 bitmap in 100x100 bounds gives scale 1 and offsetY -50.
            offsetY = (boundsHeight - bitmapHeight * scale) * 0.5f;
        }
        // Shifts the image up by the extra height, so with offset 20 and 100-high bounds the image
        // covers y from -20 to 100.
        offsetY -= offset;

        final Matrix matrix = this.matrix;
        matrix.reset();
        matrix.setScale(scale, scale);
        // Rounds the translation by adding 0.5 and truncating, relative to the canvas origin
        // rather than bounds.left/top; for negative values truncation moves toward zero, so -50
        // becomes -49.
        matrix.postTranslate((int) (offsetX + 0.5f), (int) (offsetY + 0.5f));
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(final int alpha) {
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {

    }
}
