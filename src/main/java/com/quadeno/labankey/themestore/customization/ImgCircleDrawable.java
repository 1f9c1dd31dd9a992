/*
 * Draws a bitmap clipped to a circle, or to a rounded rectangle in the nested subclass, by filling
 * the shape with a repeating BitmapShader held in one shared paint. The constructor records the
 * bitmap size, onBoundsChange rescales the shader whenever the bounds change, and draw only fills
 * the shape, so the scale is already in place for any draw after a bounds change. Alpha and color
 * filters are ignored.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

public class ImgCircleDrawable extends Drawable
{
    /**
     * Package-visible so the rounded subclass fills its shape with the same shader and scale.
     */
    Paint paint;
    private int bitmapWidth, bitmapHeight;

    public ImgCircleDrawable(Bitmap bitmap)
    {
        paint = PaintBuilder.newHolder().getPaint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The radius is half the shorter side, so the circle always fits the bounds: bounds of
        // 200x120 give a circle of radius 60 at the centre.
        int smallest = (getBounds().width()<getBounds().height()) ? getBounds().width() : getBounds().height();
        canvas.drawCircle(
                getBounds().centerX(),
                getBounds().centerY(),
                smallest >> 1,
                paint
        );
    }

    @Override
    protected final void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        // Only enlarges the image, never shrinks it. The larger of the two ratios is used so both
        // sides cover the bounds: a 100x50 bitmap in 200x200 bounds gives 4.0 and 2.0, and a scale
        // of 4 makes it 400x200. A bitmap at least as large as the bounds gets the identity matrix
        // and shows at its native size.
        if (bitmapHeight < bounds.height() || bitmapWidth < bounds.width()) {
            float scaleFactorH = (float) bounds.height() / (float) bitmapHeight;
            float scaleFactorW = (float) bounds.width() / (float) bitmapWidth;
            float scaleFactor = Math.max(scaleFactorH, scaleFactorW);

            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            paint.getShader().setLocalMatrix(matrix);
        } else {
            paint.getShader().setLocalMatrix(new Matrix());
        }
    }

    @Override
    final public void setAlpha(int alpha) {
    }

    @Override
    final public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    final public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Reports the current bounds as the intrinsic size, or -1 (no intrinsic size) while the bounds
     * are empty.
     */
    @Override
    final public int getIntrinsicHeight() {
        int height = getBounds().height();
        return (height <= 0) ? -1 : height;
    }

    @Override
    final public int getIntrinsicWidth() {
        int width = getBounds().width();
        return (width <= 0) ? -1 : width;
    }

    public static class RoundedSquareDrawable extends ImgCircleDrawable
    {
        private int cornerRadius;
        private RectF roundedRect = new RectF();

        public RoundedSquareDrawable(Bitmap bitmap, int radius)
        {
            super(bitmap);
            cornerRadius = radius;
        }

        @Override
        public final void draw(Canvas canvas)
        {
            // The RectF field is reused on every draw instead of allocating a new one each frame.
            roundedRect.set(getBounds());
            canvas.drawRoundRect(roundedRect, cornerRadius, cornerRadius, paint);
        }
    }
}
