/*
 * Builds android.graphics.Paint objects through a chainable holder, and makes a repeating
 * checkerboard shader. Each static factory returns a fresh PaintHolder whose Paint starts with
 * anti-aliasing on, and each setter changes that Paint and returns the holder so calls chain.
 * build and getPaint return the same Paint instance rather than a copy, so setting more on the
 * holder afterwards also changes a paint already handed out. The checker shader tiles a small
 * bitmap of white and light grey squares, a backdrop that makes transparency visible.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class PaintBuilder
{
    public static PaintHolder newHolder()
    {
        return new PaintHolder();
    }

    /** The same as newHolder: callers of both editor versions use these names. */
    public static PaintHolder newPaint()
    {
        return new PaintHolder();
    }

    public static PaintHolder create()
    {
        return new PaintHolder();
    }

    public static PaintHolder createHolder()
    {
        return new PaintHolder();
    }

    /** The checker shader (see createShader). */
    public static Shader createCheckerShader(int gridSize)
    {
        return createShader(gridSize);
    }

    /**
     * Rounds the size down to an even number and never goes below 8: 13 becomes 12, and 5 becomes
     * 4 and then 8. REPEAT in both directions lets the pattern fill any area.
     */
    public static Shader createShader(int gridSize)
    {
        // Make size even
        gridSize = Math.max(8, (gridSize / 2) * 2);
        return new BitmapShader(createCheckerBitmap(gridSize), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Draws a size-by-size bitmap split into four halfSize squares. Squares where row plus column
     * is even are white and the other two are grey, so tiling it gives an alternating board whose
     * squares are half the requested size.
     */
    private static Bitmap createCheckerBitmap(int size)
    {
        final Paint paint = newHolder().getPaint();
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // When size comes from createShader it is even, so halfSize divides it exactly. With 12
        // the squares are 6 by 6 and cover the bitmap with no gap.
        final int halfSize = Math.round(((float) size) / 2);
        for (int col = 0; col < 2; col++)
        {
            for (int row = 0; row < 2; row++)
            {
                if ((row + col) % 2 == 0)
                {
                    paint.setColor(0xFFFFFFFF);
                }
                else
                {
                    paint.setColor(0xFFD0D0D0);
                }
                canvas.drawRect(col * halfSize, row * halfSize, (col + 1) * halfSize, (row + 1) * halfSize, paint);
            }
        }
        return bitmap;
    }

    /**
     * Paint 构建Helper类
     */
    public static class PaintHolder
    {
        /**
         * The one Paint this holder configures for its whole life; the setters write straight into
         * it.
         */
        private Paint paint;

        private PaintHolder()
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public final PaintHolder color(int color)
        {
            paint.setColor(color);
            return this;
        }

        /** Sets the colour (the name the old editor's callers use). */
        public final PaintHolder createCheckerShader(int color)
        {
            return color(color);
        }

        public final PaintHolder antiAlias(boolean antiAlias)
        {
            paint.setAntiAlias(antiAlias);
            return this;
        }

        public final PaintHolder align(Paint.Align align)
        {
            paint.setTextAlign(align);
            return this;
        }

        public final PaintHolder filterBitmap(boolean filter)
        {
            paint.setFilterBitmap(filter);
            return this;
        }

        public final PaintHolder shadowLayer(float radius, float dx, float dy, int color)
        {
            paint.setShadowLayer(radius, dx, dy, color);
            return this;
        }

        public final PaintHolder stroke(float width)
        {
            return strokeWidth(width);
        }

        /** A paint for drop shadows: anti-aliased and dithered. */
        public final PaintHolder forShadow()
        {
            paint.setAntiAlias(true);
            paint.setDither(true);
            return this;
        }

        /** Anti-aliased, dithered and with bitmap filtering: the defaults for drawing bitmaps. */
        public final PaintHolder withDefaults()
        {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            return this;
        }

        /** Returns this holder: the holder already is the builder. */
        public final PaintHolder createHolder()
        {
            return this;
        }

        public final Paint build()
        {
            return paint;
        }

        public final PaintHolder dither()
        {
            paint.setDither(true);
            return this;
        }

        public final PaintHolder antiAlias()
        {
            paint.setAntiAlias(true);
            return this;
        }

        public final PaintHolder style(Paint.Style style)
        {
            paint.setStyle(style);
            return this;
        }

        public final PaintHolder strokeWidth(float width)
        {
            paint.setStrokeWidth(width);
            return this;
        }

        public final PaintHolder thickness(float thickness)
        {
            paint.setStrokeWidth(thickness);
            return this;
        }

        /**
         * A vertical-only shadow: the horizontal offset is fixed at 0, unlike shadowLayer, which
         * takes both offsets.
         */
        public final PaintHolder shadow(float radius, float dy, int color)
        {
            paint.setShadowLayer(radius, 0f, dy, color);
            return this;
        }

        public final Paint getPaint()
        {
            return paint;
        }
    }
}
