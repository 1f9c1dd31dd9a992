/*
 * Paints a color swatch, either round or a rounded rectangle, in three layers: a backdrop filled
 * with a shader from PaintBuilder, the current color filled over it, and a 1dp black outline only
 * when Colors.isLight reports the color as light. Bounds and paints are made lazily on the first
 * draw and then kept. setColor swaps the color and invalidates, so the next draw repaints with it.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.Colors;

class ColorPickerDialogBuilder$CustomColorDrawable extends BoringDrawable {

        /**
         * Pixels per dp, used as 1dp for the outline width and the inner inset and to scale the
         * 4dp corner radius, e.g. 8 pixels at density 2.
         */
        float density = Resources.getSystem().getDisplayMetrics().density;
        float cornerRadius = 4F * density;

        boolean circle;

        int color;

        RectF outerBounds;
        RectF innerBounds;

        Paint shaderPaint;
        Paint fillPaint;

        final ColorPickerDialogBuilder builder;

        public ColorPickerDialogBuilder$CustomColorDrawable(ColorPickerDialogBuilder aThis, int initialColor, boolean circle) {
            super();
            this.builder = aThis;
            this.color = initialColor;
            this.circle = circle;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Computed once from the bounds at the first draw and reused afterwards. innerBounds
            // sits one dp inside on each side, so a 0,0 to 100,100 box at density 2 gives 2,2 to
            // 98,98.
            if (outerBounds == null) {
                Rect bounds = getBounds();
                outerBounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                innerBounds = new RectF(outerBounds.left + density, outerBounds.top + density,
                        outerBounds.right - density, outerBounds.bottom - density);
            }

            if (shaderPaint == null) {
                shaderPaint = new Paint();
                shaderPaint.setAntiAlias(true);

                int swatchSize = builder.context.getResources().getDimensionPixelSize(R.dimen.color_picker_color_swatch_size);
                // Doubled here and halved in the next call, so createShader receives the swatch
                // size itself, e.g. 24 becomes 48 and then 24.
                int textureSize = swatchSize << 1; // swatch size * 2
                Shader shader = PaintBuilder.createShader(textureSize / 2);
                shaderPaint.setShader(shader);
            }

            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(color);
            }

            if (circle) {
                // The circle is sized by the width only, so in a non-square box its diameter
                // follows the width.
                canvas.drawCircle((outerBounds.left + outerBounds.right) / 2F,
                        (outerBounds.top + outerBounds.bottom) / 2F,
                        outerBounds.width() / 2F, shaderPaint);
            } else {
                canvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, shaderPaint);
            }

            // Reset on every draw because the outline step below leaves the paint in stroke style
            // and black.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);

            if (circle) {
                canvas.drawCircle((outerBounds.left + outerBounds.right) / 2F,
                        (outerBounds.top + outerBounds.bottom) / 2F,
                        outerBounds.width() / 2F, fillPaint);
            } else {
                canvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, fillPaint);
            }

            if (Colors.isLight(color)) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(0xFF000000);
                fillPaint.setStrokeWidth(density);

                if (circle) {
                    // The radius shrinks by one dp so the stroke lies inside the fill, e.g. a
                    // 48-pixel width at density 2 gives (48 - 4) / 2 = 22.
                    canvas.drawCircle((outerBounds.left + outerBounds.right) / 2F,
                            (outerBounds.top + outerBounds.bottom) / 2F,
                            (outerBounds.width() - 2 * density) / 2F, fillPaint);
                } else {
                    canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, fillPaint);
                }
            }
        }

        public final void setColor(int color) {
            this.color = color;
            invalidateSelf();
        }
    }
