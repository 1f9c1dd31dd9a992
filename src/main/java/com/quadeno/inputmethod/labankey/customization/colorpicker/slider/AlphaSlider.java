/*
 * Alpha slider that paints a checker pattern under a strip of its stored color, fading from
 * transparent at the left to opaque at the right. Its position comes from the color's alpha.
 * getValue reports that position on a 0 to 255 scale for use as a color's alpha.
 */
package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

/**
 * A slider that listen to alpha value
 */
public class AlphaSlider
        extends AbsHsvCustomSlider {

    /**
     * Its shader is set in createBitmaps because the checker size follows barHeight, which is
     * known only then.
     */
    private Paint checkerPaint;
    private int color;

    public AlphaSlider(Context context) {
        super(context);
        this.checkerPaint = PaintBuilder.newPaint().build();
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkerPaint = PaintBuilder.newPaint().build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void createBitmaps() {
        super.createBitmaps();
        // Half the bar height, i.e. thumbRadius, e.g. 10 for a 20 px bar.
        this.checkerPaint.setShader(PaintBuilder.createCheckerShader(this.barHeight / 2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void drawSlider(Canvas barCanvas) {
        final int width = barCanvas.getWidth();
        final int height = barCanvas.getHeight();
        // The checker goes down first so the translucent strips show it through.
        barCanvas.drawRect(0, 0, width, height, this.checkerPaint);
        // Strips are at least 2 px wide, about width / 256, e.g. 4 px for a 1080 px bar.
        final int step = Math.max(2, width / 256);

        for (int i = 0; i <= width; i += step) {
            int c = this.color;
            // setColor also sets the paint's alpha from the color, so setAlpha must follow it to
            // apply the position-based alpha.
            this.gradientPaint.setColor(c);
            // Alpha rises linearly with x: 0 at the left edge, 255 at x = width - 1.
            c = Math.round(i / (float)(width - 1) * 255.0f);
            this.gradientPaint.setAlpha(c);
            barCanvas.drawRect(i, 0.0f, i + step, height, this.gradientPaint);
        }
    }

    /**
     * Sets the slider's color via RGB value.
     *
     * @param color The slider's color.
     */
    public final void setColor(int color) {
        this.color = color;
        // Stored as the bar fraction, which getValue scales by 255.
        this.value = Colors.getAlphaFraction(color);

        // Before the first refresh only the value is kept; the bar is drawn in the new color when
        // bitmaps are created.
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
        // For example, a fraction of 0.5 gives 127.5, which the dialog's int cast truncates to
        // 127.
        return this.value * 255.0f;
    }
}
