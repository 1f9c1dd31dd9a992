/*
 * Draws a rounded-rectangle button straight onto the canvas, with no bitmap: a fill and an
 * optional stroke, inset from the bounds. CustomizationFactory returns it when a button has no
 * shadow.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;

class CustomizationFactory$SimpleButtonDrawable extends BoringDrawable {
    Paint fillPaint;
    Paint strokePaint;
    float cornerRadius;
    float inset;
    float strokeWidth;
    /**
     * Recomputed on each bounds change and reused for every draw.
     */
    RectF rect = new RectF();

    CustomizationFactory$SimpleButtonDrawable(int fillColor, float inset, float cornerRadius, float strokeWidth, int strokeColor) {
        this.cornerRadius = cornerRadius;
        this.inset = inset;
        this.strokeWidth = strokeWidth;
        this.fillPaint = PaintBuilder.createHolder().antiAlias().createCheckerShader(fillColor).build();
        // strokePaint stays null when the stroke width is zero or less, and draw skips the stroke
        // in that case.
        if (strokeWidth > 0.0f) {
            this.strokePaint = PaintBuilder.createHolder().antiAlias().createCheckerShader(strokeColor).strokeWidth(strokeWidth).style(Paint.Style.STROKE).build();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The stroke is centered on the rect's outline, so pulling the rect in by half the stroke
        // keeps the whole stroke inside the inset. For bounds 0..100, inset 3 and stroke 2, the
        // rect spans 4..96.
        float strokeSize = this.strokeWidth * 0.5f;
        this.rect.set(bounds.left + this.inset + strokeSize, bounds.top + this.inset + strokeSize, bounds.right - this.inset - strokeSize, bounds.bottom - this.inset - strokeSize);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The stroke is drawn after the fill over the same rect, so it sits on top of the fill's
        // edge.
        canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.fillPaint);
        if (this.strokePaint != null) {
            canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.strokePaint);
        }
    }
}
