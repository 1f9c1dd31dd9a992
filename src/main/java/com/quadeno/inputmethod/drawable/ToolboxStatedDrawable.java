/*
 * Draws one of two bitmaps centred in its bounds through SRC_IN colour filters: the selected one
 * tinted with a chosen colour, the unselected one with a fixed colour. Selection starts true, and
 * setSelected redraws only on a change. onBoundsChange precomputes both centred offsets, so draw
 * only picks a bitmap and its cached paint.
 */
package com.quadeno.inputmethod.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

public class ToolboxStatedDrawable extends BoringDrawable {
    private final int accentColor;
    private final Bitmap unselectedBitmap;
    private final Bitmap selectedBitmap;
    private final int tintColor;
    private Paint unselectedPaint;
    private Paint selectedPaint;
    private boolean selected;
    private boolean highlighted;
    private float[] selectedOffset;
    private float[] unselectedOffset;

    public ToolboxStatedDrawable(Context context, int iconResId) {
        // Uses one resource for both states and a fixed tint colour.
        this(context, iconResId, iconResId, -14302826);
    }

    public ToolboxStatedDrawable(Context context, int selectedResId, int unselectedResId, int tintColor) {
        this(((BitmapDrawable) context.getResources().getDrawable(selectedResId)).getBitmap(),
                ((BitmapDrawable) context.getResources().getDrawable(unselectedResId)).getBitmap(), tintColor);
    }

    public ToolboxStatedDrawable(Bitmap selectedBitmap, Bitmap unselectedBitmap, int tintColor) {
        this.accentColor = -2135834167;
        // New drawables start selected; callers that want the unselected picture call
        // setSelected(false).
        this.selected = true;
        this.highlighted = false;
        this.selectedOffset = new float[]{0.0f, 0.0f};
        this.unselectedOffset = new float[]{0.0f, 0.0f};
        this.selectedBitmap = selectedBitmap;
        this.tintColor = tintColor;
        this.unselectedBitmap = unselectedBitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!this.selected) {
            // Paints are made lazily, once per state, so the filter colour chosen from highlighted
            // is fixed when the paint is first built.
            if (this.unselectedPaint == null) {
                this.unselectedPaint = new Paint();
                this.unselectedPaint.setColorFilter(
                        new PorterDuffColorFilter(!this.highlighted ? -5127735 : this.accentColor, PorterDuff.Mode.SRC_IN));
            }
        } else if (this.selectedPaint == null) {
            this.selectedPaint = new Paint();
            // A tint of zero leaves the selected paint without a filter, so the bitmap draws in
            // its own colours.
            if (this.tintColor != 0) {
                this.selectedPaint.setColorFilter(
                        new PorterDuffColorFilter(this.highlighted ? this.accentColor : this.tintColor, PorterDuff.Mode.SRC_IN));
            }
        }
        if (this.selected) {
            canvas.drawBitmap(this.selectedBitmap, this.selectedOffset[0], this.selectedOffset[1], this.selectedPaint);
        } else {
            canvas.drawBitmap(this.unselectedBitmap, this.unselectedOffset[0], this.unselectedOffset[1],
                    this.unselectedPaint);
        }
    }

    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidateSelf();
    }

    /**
     * Returns itself; ToolboxStatedRoundedDrawable overrides this to set its fill style.
     */
    public ToolboxStatedDrawable asStated() {
        return this;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Centres each bitmap separately, and subtraction binds before the shift: left 0, width 40
        // and a 24-pixel bitmap give (40 - 24) >> 1 = 8.
        this.selectedOffset[0] = (float) (rect.left + (rect.width() - this.selectedBitmap.getWidth() >> 1));
        this.selectedOffset[1] = (float) (rect.top + (rect.height() - this.selectedBitmap.getHeight() >> 1));
        this.unselectedOffset[0] = (float) (rect.left + (rect.width() - this.unselectedBitmap.getWidth() >> 1));
        this.unselectedOffset[1] = (float) (rect.top + (rect.height() - this.unselectedBitmap.getHeight() >> 1));
    }
}
