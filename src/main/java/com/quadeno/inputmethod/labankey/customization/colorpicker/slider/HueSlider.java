/*
 * Hue slider whose bar shows every hue at full saturation and value from left to right. Its
 * position is the hue as a fraction of 360. getValue reports degrees.
 */
package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quadeno.labankey.themestore.customization.Colors;

/**
 * A slider that listen to hue value
 */
public class HueSlider
        extends AbsHsvCustomSlider {

    /**
     * Static, so all HueSlider instances share it; only the hue entry changes, and saturation and
     * value stay 1.
     */
    private static float[] hsvBuffer = new float[]{360.0f, 1.0f, 1.0f};

    public HueSlider(Context context) {
        super(context);
    }

    public HueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void drawSlider(Canvas barCanvas) {
        final int width = barCanvas.getWidth();
        final int height = barCanvas.getHeight();
        final int step = Math.max(2, width / 256);

        for (int i = 0; i <= width; i += step) {
            // Hue grows linearly with x: 0 degrees at the left edge, 360 at x = width - 1.
            hsvBuffer[0] = i / (float)(width - 1) * 360.0f;
            gradientPaint.setColor(Color.HSVToColor(hsvBuffer));
            barCanvas.drawRect(i, 0, i + step, height, this.gradientPaint);
        }

    }

    /**
     * Sets the slider's hue via RGB value.
     *
     * @param color The slider's color.
     */
    public final void setHue(int color) {
        // Converts degrees to the bar fraction, e.g. 240 becomes about 0.667.
        this.value = Colors.getHue(color) / 360.0f;

        if (this.bitmap != null) {
            this.refresh();
            this.invalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getValue() {
        // Converts back to degrees, e.g. a fraction of 0.5 gives 180.
        return value * 360.0f;
    }
}
