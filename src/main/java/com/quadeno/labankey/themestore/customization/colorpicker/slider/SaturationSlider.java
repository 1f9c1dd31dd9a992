/*
 * Slider for HSV saturation. The track runs from grey to the fully saturated colour at a stored
 * hue and value, and the thumb shows the colour's saturation as a fraction from 0 to 1.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

public class SaturationSlider extends AbsHsvCustomSlider
{
    /**
     * Holds the hue and value the track draws with. setColor writes the saturation entry, but
     * drawing uses the x position instead.
     */
    private float[] hsv = {0f, 0f, 0f};

    public SaturationSlider(Context context, AttributeSet attrs)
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
            float intervalValue = ((float) x) / (width - 1);
            paint.setColor(Color.HSVToColor(new float[]{hsv[0], intervalValue, hsv[2]}));
            canvas.drawRect(x, 0, x + step, height, paint);
        }
    }

    final public void setColor(int color)
    {
        Color.colorToHSV(color, hsv);
        // Pure red 0xFFFF0000 gives saturation 1, which puts the thumb at the right end.
        value = hsv[1];
        if (bitmap != null)
        {
            refresh();
            invalidate();
        }
    }

    final public void setHueAndLightness(float hue, float lightness)
    {
        hsv[0] = hue;
        hsv[2] = lightness;
        if (bitmap != null)
        {
            refresh();
            invalidate();
        }
    }

    /** The other sliders moved: the gradient follows their hue and value; the thumb stays. */
    final public void setHsv(float hue, float saturation, float value)
    {
        setHueAndLightness(hue, value);
    }
}
