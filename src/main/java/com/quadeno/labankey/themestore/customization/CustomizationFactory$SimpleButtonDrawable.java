/*
 * Draws a rounded-rect button with an optional stroke directly on the canvas and recomputes its
 * rect whenever the bounds change, so it scales to any size without a bitmap.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;

class CustomizationFactory$SimpleButtonDrawable extends BoringDrawable {

    Paint fillPaint;
    Paint strokePaint;
    RectF bounds;
    float inset;
    float radius;
    float strokeWidth;
    CustomizationFactory$SimpleButtonDrawable(float inset, float radius,
                                              float strokeW, int fillColor, int strokeColor) {
        super();
        bounds = new RectF();
        this.radius = radius;
        this.inset = inset;
        strokeWidth = strokeW;
        PaintBuilder.PaintHolder builder = PaintBuilder.newPaint();
        builder.antiAlias();
        builder.color(fillColor);
        fillPaint = builder.build();
        // No stroke paint is built for a zero or negative width; draw checks for null and skips
        // the stroke.
        if (strokeW > 0.0F) {
            builder = PaintBuilder.newPaint();
            builder.antiAlias();
            builder.color(strokeColor);
            builder.strokeWidth(strokeW);
            builder.style(Paint.Style.STROKE);
            strokePaint = builder.build();
        }

    }

    @Override
    public final void draw(Canvas canvas) {
        // The fill goes down first, and the stroke on the same rect sits on top of the fill's
        // edge, so the whole stroke width is visible.
        RectF bounds = this.bounds;
        float radius0 = this.radius;
        canvas.drawRoundRect(bounds, radius0, radius0, fillPaint);

        if (strokePaint != null) {
            canvas.drawRoundRect(bounds, radius0, radius0, strokePaint);
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each side moves in by the inset plus half the stroke so the stroke stays inside the
        // bounds; for example, bounds 0..108 with inset 6 and stroke 2 give 7..101.
        float inset = strokeWidth * 0.5F;
        this.bounds.set((float) bounds.left + this.inset + inset,
                (float) bounds.top + this.inset + inset,
                (float) bounds.right - this.inset - inset,
                (float) bounds.bottom - this.inset - inset);
    }
}
