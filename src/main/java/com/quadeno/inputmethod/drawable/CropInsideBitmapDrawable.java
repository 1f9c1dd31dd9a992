/*
 * Draws a bitmap scaled to cover its bounds, cropping what overflows, and can extend the picture
 * upward by an extra top offset. onSuggestionVisibilityChanged sets that offset and reruns
 * onBoundsChange, which rebuilds the matrix that draw uses. An optional overlay colour is painted
 * over the whole canvas afterwards.
 */
package com.quadeno.inputmethod.drawable;

import com.quadeno.inputmethod.labankey.LatinIME$OnSuggestionVisibilityChangedListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;


public class CropInsideBitmapDrawable extends Drawable implements LatinIME$OnSuggestionVisibilityChangedListener {
    private final Bitmap bitmap;
    private final Paint bitmapPaint;
    private Paint overlayPaint;
    private final Matrix matrix = new Matrix();
    private int topOffset;

    /**
     * Wraps a BitmapDrawable that does not repeat in either direction. Any other drawable,
     * including a tiled one, is returned unchanged.
     */
    public static Drawable wrapBitmapDrawable(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable)
                && ((BitmapDrawable) drawable).getTileModeX() != Shader.TileMode.REPEAT
                && ((BitmapDrawable) drawable).getTileModeY() != Shader.TileMode.REPEAT) {
            drawable = new CropInsideBitmapDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }

    public CropInsideBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setDither(true);
    }

    public final CropInsideBitmapDrawable setOverlayColor(int color) {
        this.overlayPaint = new Paint();
        this.overlayPaint.setColor(color);
        return this;
    }

    @Override
    public final void onSuggestionVisibilityChanged(Context context, boolean keyboardViewVisible) {
        // No extra height while the keyboard view is visible; otherwise the bitmap is extended
        // upward by a dimension resource.
        this.topOffset = keyboardViewVisible ? 0 : (int) context.getResources().getDimension(2131165625);
        onBoundsChange(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Without a bitmap the matrix is left as it was.
        if (this.bitmap == null) {
            return;
        }
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        int targetHeight = rect.height() + this.topOffset;
        int targetWidth = rect.width();
        float dx = 0.0f;
        float scale;
        float dy;
        // scale to cover the extended area, centering the overflow, then shift up by the top offset
        if (width * targetHeight > targetWidth * height) {
            // The bitmap is relatively wider than the target, so it is scaled to the target height
            // and the excess width is centred. A 100x50 bitmap in 200x200 gives scale 4 and dx =
            // (200 - 400) / 2 = -100.
            scale = (float) targetHeight / height;
            dx = (targetWidth - width * scale) * 0.5f;
            dy = 0.0f;
        } else {
            // The bitmap is relatively taller or equal, so it is scaled to the width and the
            // excess height is split evenly above and below.
            scale = (float) targetWidth / width;
            dy = (targetHeight - height * scale) * 0.5f;
        }
        float shiftedDy = dy - this.topOffset;
        this.matrix.reset();
        this.matrix.setScale(scale, scale);
        // Adding 0.5 and then truncating rounds positive values to the nearest pixel; negative
        // values truncate toward zero, so -2.7 becomes -2.
        this.matrix.postTranslate((int) (dx + 0.5f), (int) (shiftedDy + 0.5f));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        if (this.overlayPaint != null) {
            // The overlay covers the full canvas size, not just the bounds.
            canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.overlayPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports opaque whatever transparency the bitmap has, and setAlpha and setColorFilter
        // have no effect.
        return PixelFormat.OPAQUE;
    }
}
