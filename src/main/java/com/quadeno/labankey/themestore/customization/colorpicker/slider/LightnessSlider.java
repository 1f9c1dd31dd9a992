/*
 * Slider for HSV value. The track runs from black to the brightest shade of a stored hue and
 * saturation, and the thumb shows the colour's value as a fraction from 0 to 1.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

public class LightnessSlider extends AbsHsvCustomSlider {
    /**
     * Holds the hue and saturation the track draws with. The third entry is written only by
     * setColor and is not used for drawing.
     */
    private float[] hsv = {0f, 0f, 0f};

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final protected void drawContent(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final int step = Math.max(2, width / 256);
        for (int x = 0; x <= width; x += step) {
            float intervalValue = ((float) x) / (width - 1);
            paint.setColor(Color.HSVToColor(new float[]{hsv[0], hsv[1], intervalValue}));
            canvas.drawRect(x, 0, x + step, height, paint);
        }
    }

    public final void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // Mid grey 0xFF808080 gives a value of 128/255, about 0.50.
        value = hsv[2];
        if (bitmap != null) {
            refresh();
            invalidate();
        }
    }

    public final void setHueAndSaturation(float hue, float saturation) {
        hsv[0] = hue;
        hsv[1] = saturation;
        if (bitmap != null) {
            refresh();
            invalidate();
        }
    }



    /** The other sliders moved: the gradient follows their hue and saturation; the thumb stays. */
    public final void setHsv(float hue, float saturation, float value) {
        setHueAndSaturation(hue, saturation);
    }
}
