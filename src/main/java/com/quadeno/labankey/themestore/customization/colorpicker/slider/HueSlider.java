/*
 * Slider whose track shows the full hue circle at full saturation and value. Its value reads as a
 * hue in degrees.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quadeno.labankey.themestore.customization.Colors;

public class HueSlider extends AbsHsvCustomSlider
{
    /**
     * The array is static, so every HueSlider shares it. drawContent changes only the hue entry
     * and leaves saturation and value at 1.
     */
    private static float[] hsv = {360 /* hue [0-360] */, 1 /* saturation [0-1] */, 1 /* value [0-1] */};

    public HueSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    final protected void drawContent(Canvas canvas)
    {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final int step = Math.max(2, width / 256);
        for (int x = 0; x <= width; x += step)
        {
            hsv[0] = 360 * (((float) x) / (width - 1));
            paint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(x, 0, x + step, height, paint);
        }
    }

    final public void setHue(int hue)
    {
        // The argument goes through Colors.getHue, and setColor passes a whole colour int here.
        value = Colors.getHue(hue) / 360f;
        if (bitmap != null)
        {
            refresh();
            invalidate();
        }
    }

    @Override
    final public float getValue()
    {
        // Scales the 0–1 fraction to degrees, so 0.25 reads as 90.
        return value * 360f;
    }

    /** Puts the thumb on the colour's hue. */
    final public void setColor(int color)
    {
        setHue(color);
    }
}
