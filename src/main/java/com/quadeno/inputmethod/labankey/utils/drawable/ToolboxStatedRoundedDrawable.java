/*
 * Draws an anti-aliased oval covering the bounds instead of a bitmap. Its colors depend on its own
 * flag selected2 and on the style set in applyStyle. selected2 starts false and setSelected can
 * only clear it, so the parent's selected flag plays no part in drawing. Paints are created on
 * first draw for the branch in use.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quadeno.labankey.themestore.customization.Colors;

public class ToolboxStatedRoundedDrawable extends ToolboxStatedDrawable {



    public static final int COLOR_WHITE = 0xFFFFFFFF;


    private boolean selected2;

    private Paint.Style style;

    // Rounded drawable when not in selected state
    private Paint fillPaint;
    private Paint strokePaint;

    private Paint selectedPaint;

    static {
        float density = Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public final void applyStyle() {
        // The style is null until this runs, and only FILL_AND_STROKE picks the bordered branch in
        // draw, so any other value, null included, takes the white fill branch.
        style = Paint.Style.FILL;
    }

    protected ToolboxStatedRoundedDrawable() {
        super(null, 0, 0, 0);
    }

    @Override
    public final void setSelected(final boolean selected) {
        // the selection can only be cleared here
        if (this.selected2) {
            this.selected2 = false;
            invalidateSelf();
        }
    }

    @Override
    public final void draw(final Canvas canvas) {
        if (selected2) {
            if (null == selectedPaint) {
                selectedPaint = new Paint();
                selectedPaint.setAntiAlias(true);
            }
        } else {
            if (null == fillPaint) {
                fillPaint = new Paint();
                strokePaint = new Paint();

                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAntiAlias(true);

                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setAntiAlias(true);
                strokePaint.setStrokeWidth(0f);                     // hairline
                strokePaint.setStyle(Paint.Style.STROKE);
            }
        }

        // A new RectF is built from the bounds on every draw.
        final RectF oval = new RectF(getBounds());
        if (!selected2) {
            // Bordered look: an opaque white fill, then an outline in a fixed color; a stroke
            // width of 0 draws a one-pixel hairline regardless of canvas scale.
            if (style == Paint.Style.FILL_AND_STROKE) {
                fillPaint.setColor(COLOR_WHITE);                     // draw solid white
                canvas.drawOval(oval, fillPaint);           // draw bg
                strokePaint.setColor(-5127735);
                canvas.drawOval(oval, strokePaint); // draw stroke border
            } else {
                // Two passes over the same oval, the second in opaque white.
                fillPaint.setColor(Colors.multiply(COLOR_WHITE, -2236963));
                canvas.drawOval(oval, fillPaint);
                fillPaint.setColor(COLOR_WHITE);
                canvas.drawOval(oval, fillPaint);
            }
        } else {
            // The selected branch also makes two passes; the last uses color 0, whose alpha is
            // zero.
            selectedPaint.setColor(Colors.multiply(0, -2236963));
            canvas.drawOval(oval, selectedPaint);
            selectedPaint.setColor(0);
            canvas.drawOval(oval, selectedPaint);
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
    }


}
