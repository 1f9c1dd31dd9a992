package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A slider that listen to Saturation value
 */
public class SaturationSlider
        extends AbsHsvCustomSlider {
    /**
     * Hue and lightness used for the gradient. Index 1 is only scratch space for colorToHSV.
     */
    private float[] hsv = new float[]{0.0f, 0.0f, 0.0f};

    public SaturationSlider(Context context) {
        super(context);
    }

    public SaturationSlider(Context context, AttributeSet attrs) {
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

        // The gradient runs from grey at the current lightness on the left to the fully saturated
        // current hue on the right.
        for (int i = 0; i <= width; i += step) {
            this.gradientPaint.setColor(Color.HSVToColor(
                    new float[]{
                            this.hsv[0],
                            i / (float)(width - 1),
                            this.hsv[2]
                    }
            ));
            barCanvas.drawRect(i, 0.0f, i + step, height, this.gradientPaint);
        }
    }

    /**
     * Sets the slider's saturation via RGB value.
     *
     * @param color The slider's color.
     */
    public final void setSaturation(int color) {
        // Also takes the colour's hue and lightness for the gradient. The value is HSV saturation
        // in 0..1.
        Color.colorToHSV(color, hsv);
        this.value = this.hsv[1];

        if (this.bitmap != null) {
            this.refresh();
            this.invalidate();
        }
    }

    /**
     * Sets the hue and lightness for this saturation slider.
     *
     * @param hue       The hue.
     * @param lightness The lightness.
     */
    public final void setHueAndLightness(float hue, float lightness) {
        // Changes only the gradient; the slider's value stays as it was.
        this.hsv[0] = hue;
        this.hsv[2] = lightness;
        if (this.bitmap != null) {
            this.refresh();
            this.invalidate();
        }
    }
}
