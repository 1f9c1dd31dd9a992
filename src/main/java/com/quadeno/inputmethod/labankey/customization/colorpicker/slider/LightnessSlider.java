package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A slider that listen to lightness value
 */
public class LightnessSlider
        extends AbsHsvCustomSlider {
    /**
     * Hue and saturation used for the gradient. Index 2 is only scratch space for colorToHSV.
     */
    private float[] hsv = new float[]{0.0f, 0.0f, 0.0f};

    public LightnessSlider(Context context) {
        super(context);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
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

        // The gradient runs from black at the left to the current hue and saturation at full
        // brightness on the right.
        for (int i = 0; i <= width; i += step) {
            this.gradientPaint.setColor(Color.HSVToColor(new float[]{this.hsv[0], this.hsv[1], i / (float)(width - 1)}));
            barCanvas.drawRect(i, 0.0f, i + step, height, this.gradientPaint);
        }
    }

    /**
     * Sets the slider's lightness via RGB value.
     *
     * @param color The slider's color.
     */
    public final void setLightness(int color) {
        // Also takes the colour's hue and saturation for the gradient. The value is HSV brightness
        // in 0..1.
        Color.colorToHSV(color, hsv);
        this.value = this.hsv[2];

        if (this.bitmap != null) {
            this.refresh();
            this.invalidate();
        }
    }

    /**
     * Sets the hue and saturation for this lightness slider
     *
     * @param hue        The hue.
     * @param saturation The saturation.
     */
    public final void setHueAndSaturation(float hue, float saturation) {
        // Changes only the gradient; the slider's value stays as it was.
        this.hsv[0] = hue;
        this.hsv[1] = saturation;
        if (this.bitmap != null) {
            this.refresh();
            this.invalidate();
        }
    }

}
