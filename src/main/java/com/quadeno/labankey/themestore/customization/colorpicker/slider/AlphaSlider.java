/*
 * Slider whose track shows the current colour going from transparent at the left to opaque at the
 * right, drawn over a checkerboard. Its value reads as an alpha from 0 to 255.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

public class AlphaSlider extends AbsHsvCustomSlider
{
    private int color;
    private final Paint checkerPaint = PaintBuilder.newHolder().getPaint();

    public AlphaSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected final void createBitmaps()
    {
        super.createBitmaps();
        // The checker shader is rebuilt with each new track so its squares scale with it: a
        // 40-pixel track asks for grid 20, which gives 10-pixel squares.
        checkerPaint.setShader(PaintBuilder.createShader(bitmapHeight / 2));
    }

    @Override
    protected final void drawContent(Canvas canvas)
    {
        final int width = canvas.getWidth();
        final float height = canvas.getHeight();
        canvas.drawRect(0, 0, width, height, this.checkerPaint);
        // Strips are at least 2 pixels wide, and a 1024-pixel track uses 4.
        final int step = Math.max(2, width / 256);
        for (int x = 0; x <= width; x += step)
        {
            float intervalValue = ((float) x) / (width - 1);
            paint.setColor(this.color);
            paint.setAlpha(Math.round(intervalValue * 255));
            canvas.drawRect(x, 0, x + step, height, paint);
        }
    }

    final public void setColor(int color)
    {
        this.color = color;
        this.value = Colors.getAlphaFraction(color);
        if (bitmap != null)
        {
            refresh();
            invalidate();
        }
    }

    @Override
    final public float getValue()
    {
        // Scales the 0–1 fraction to the alpha range, so 0.5 reads as 127.5.
        return value * 255F;
    }
}
