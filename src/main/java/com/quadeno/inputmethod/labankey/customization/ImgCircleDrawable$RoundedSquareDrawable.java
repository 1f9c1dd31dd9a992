/*
 * Draws the same bitmap fill as ImgCircleDrawable, including its scaling, but as a rounded
 * rectangle that fills the whole bounds instead of a centered circle.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class ImgCircleDrawable$RoundedSquareDrawable extends ImgCircleDrawable {
    private RectF bounds;
    private int cornerRadius;

    public ImgCircleDrawable$RoundedSquareDrawable(Bitmap bitmap, int cornerRadius) {
        super(bitmap);
        this.bounds = new RectF();
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Copied from getBounds on every draw, so the shape follows the current bounds without an
        // onBoundsChange override.
        this.bounds.set(getBounds());
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
    }
}
