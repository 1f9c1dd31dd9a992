/*
 * Fills a centered circle with a bitmap through a repeating shader on a shared paint. When the
 * bounds change, the shader is scaled up just enough that the bitmap covers the bounds; a bitmap
 * already large enough is left at its own scale. Alpha and color filter calls are ignored, and the
 * intrinsic size follows the current bounds.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

public class ImgCircleDrawable extends Drawable {
    /**
     * Package-visible so the rounded-square subclass draws with the same shader.
     */
    Paint paint = PaintBuilder.createHolder().build();
    private int bitmapHeight;
    private int bitmapWidth;

    public ImgCircleDrawable(Bitmap bitmap) {
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.bitmapHeight = bitmap.getHeight();
        this.bitmapWidth = bitmap.getWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Scaling happens only when the bitmap is smaller in at least one dimension. The larger
        // ratio is used so that both dimensions end up covered; for example, a 50 by 100 bitmap in
        // 200 by 200 bounds gets max(2, 4) = 4.
        if (this.bitmapHeight < bounds.height() || this.bitmapWidth < bounds.width()) {
            float scale = Math.max(((float) bounds.height()) / this.bitmapHeight, ((float) bounds.width()) / this.bitmapWidth);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            this.paint.getShader().setLocalMatrix(matrix);
        } else {
            // Resetting to identity undoes any scale left from earlier, smaller bounds; a larger
            // bitmap is never scaled down, only clipped by the shape.
            this.paint.getShader().setLocalMatrix(new Matrix());
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The radius is half the shorter side, so the circle fits inside non-square bounds.
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), (getBounds().width() < getBounds().height() ? getBounds().width() : getBounds().height()) >> 1, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return -2;
    }

    @Override
    public int getIntrinsicWidth() {
        int w = getBounds().width();
        // Before bounds are set the width is 0, so -1 is returned, meaning no intrinsic size.
        return w > 0 ? w : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        int h = getBounds().height();
        return h > 0 ? h : -1;
    }
}
