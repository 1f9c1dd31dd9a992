/*
 * Draws a round toolbox button: a bitmap over an oval background, with a shadow oval that shows at
 * the lower right. It uses its own selected flag, bitmaps and paints instead of the parent's. The
 * selected state paints two ovals in a base colour and its tinted variant. The unselected state
 * paints either the same two-oval look or, when style is FILL_AND_STROKE, a filled and outlined
 * oval. onBoundsChange computes the oval rectangles and bitmap offsets that draw uses.
 */
package com.quadeno.inputmethod.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.customization.Colors;

public class ToolboxStatedRoundedDrawable extends ToolboxStatedDrawable {
    /**
     * 1.5 dp in pixels from the system density, shared by all instances.
     */
    private static final float shadowOffset = (Resources.getSystem().getDisplayMetrics().density * 1.5f);
    private RectF strokeBounds = new RectF();
    private RectF outerBounds = new RectF();
    private RectF innerBounds = new RectF();
    private Bitmap selectedBitmap2;
    private Bitmap unselectedBitmap2;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Separate from the parent's selected flag; this class's setSelected and draw read only this
     * one.
     */
    private boolean selected;
    private float strokeWidth;
    private Paint selectedPaint2;
    private int baseColor;
    private float[] selectedOffset = new float[2];
    private float[] unselectedOffset = new float[2];
    private Paint.Style style;

    protected ToolboxStatedRoundedDrawable() {
        super(null, 0);
    }

    @Override
    public final ToolboxStatedDrawable asStated() {
        // Switches the unselected look to the two-oval fill. style starts null, which draw also
        // treats as that look, so only FILL_AND_STROKE gives the outline.
        this.style = Paint.Style.FILL;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Paints are created lazily the first time each state is drawn.
        if (this.selected) {
            if (this.selectedPaint2 == null) {
                this.selectedPaint2 = new Paint();
                this.selectedPaint2.setAntiAlias(true);
            }
        } else if (this.fillPaint == null) {
            this.fillPaint = new Paint();
            this.strokePaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            this.strokePaint.setStyle(Paint.Style.STROKE);
        }
        if (this.selected) {
            // The full-size tinted oval shows only past the inner oval's right and bottom edges,
            // as a shadow.
            this.selectedPaint2.setColor(Colors.applyTint(this.baseColor));
            canvas.drawOval(this.outerBounds, this.selectedPaint2);
            this.selectedPaint2.setColor(this.baseColor);
            canvas.drawOval(this.innerBounds, this.selectedPaint2);
            drawBitmapAt(canvas, this.selectedBitmap2, this.selectedOffset[0], this.selectedOffset[1]);
            return;
        }
        if (this.style == Paint.Style.FILL_AND_STROKE) {
            // Fill and then a stroked outline on the same inset rectangle.
            this.fillPaint.setColor(-1);
            canvas.drawOval(this.strokeBounds, this.fillPaint);
            this.strokePaint.setColor(-5127735);
            canvas.drawOval(this.strokeBounds, this.strokePaint);
        } else {
            this.fillPaint.setColor(Colors.applyTint(-1));
            canvas.drawOval(this.outerBounds, this.fillPaint);
            this.fillPaint.setColor(-1);
            canvas.drawOval(this.innerBounds, this.fillPaint);
        }
        drawBitmapAt(canvas, this.unselectedBitmap2, this.unselectedOffset[0], this.unselectedOffset[1]);
    }

    private static void drawBitmapAt(Canvas canvas, Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    @Override
    public final void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The inner oval is the bounds trimmed by shadowOffset on the right and bottom; at density
        // 2 a 48-pixel square gives an inner oval 45 by 45.
        this.innerBounds.set(rect);
        this.outerBounds.set(rect);
        this.innerBounds.right -= shadowOffset;
        this.innerBounds.bottom -= shadowOffset;
        this.strokeBounds.set(this.innerBounds);
        // Pulls the stroke rectangle in by half the stroke width because a stroke is centred on
        // its path. Width 2 gives 1, 1, 44, 44, which keeps the outline inside the inner oval.
        float halfStroke = this.strokeWidth * 0.5f;
        this.strokeBounds.top += halfStroke;
        this.strokeBounds.left += halfStroke;
        this.strokeBounds.right -= halfStroke;
        this.strokeBounds.bottom -= halfStroke;
        // The selected bitmap is centred in the full bounds with integer shifts; the unselected
        // one is centred in the stroke rectangle with float halving.
        this.selectedOffset[0] = (float) (rect.left + (rect.width() - this.selectedBitmap2.getWidth() >> 1));
        this.selectedOffset[1] = (float) (rect.top + (rect.height() - this.selectedBitmap2.getHeight() >> 1));
        this.unselectedOffset[0] = this.strokeBounds.left
                + (this.strokeBounds.width() - ((float) this.unselectedBitmap2.getWidth())) * 0.5f;
        this.unselectedOffset[1] = this.strokeBounds.top
                + (this.strokeBounds.height() - ((float) this.unselectedBitmap2.getHeight())) * 0.5f;
    }
}
