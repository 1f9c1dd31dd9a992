/*
 * Draws one of two bitmaps centered in its bounds, choosing by a selected flag that starts true.
 * The selected bitmap is drawn through a paint tinted with tintColor when that is non-zero; the
 * unselected one is drawn through a paint with a fixed tint. Both paints are created on first use.
 * onBoundsChange must run before draw for the offsets to be centered, and applyStyle is an empty
 * hook that subclasses override.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToolboxStatedDrawable extends BoringDrawable {
    @Nullable
    private final Bitmap selectedBitmap;

    private final int tintColor;

    @Nullable
    private final Bitmap unselectedBitmap;

    private boolean selected = true;

    @NonNull
    private float[] selectedOffset = new float[]{0, 0};

    @NonNull
    private float[] unselectedOffset = new float[]{0, 0};

    private Paint activePaint;
    private Paint inactivePaint;

    public ToolboxStatedDrawable(Context context, @DrawableRes int selected, @DrawableRes int unselected, int tintColor) {
        // Both resources are cast to BitmapDrawable, so any other drawable type throws
        // ClassCastException here.
        this(((BitmapDrawable) context.getResources().getDrawable(selected)).getBitmap(), ((BitmapDrawable) context.getResources().getDrawable(unselected)).getBitmap(), tintColor);
    }

    public void applyStyle() {
    }
    public ToolboxStatedDrawable(@Nullable final Bitmap selectedBitmap, @Nullable final Bitmap unselectedBitmap, int tintColor) {
        this.selectedBitmap = selectedBitmap;
        this.tintColor = tintColor;
        this.unselectedBitmap = unselectedBitmap;
    }

    public void setSelected(final boolean selected) {
        // Returns early when the state is unchanged, so no redraw is requested.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        if (selected) {
            if (null == activePaint) {
                activePaint = new Paint();
                // SRC_IN keeps the bitmap's alpha and replaces its color with the tint.
                if (0 != tintColor)
                    activePaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            }
        } else {
            if (null == inactivePaint) {
                inactivePaint = new Paint();
                inactivePaint.setColorFilter(new PorterDuffColorFilter(-5127735, PorterDuff.Mode.SRC_IN));
            }
        }

        if (selected) {
            canvas.drawBitmap(selectedBitmap, selectedOffset[0], selectedOffset[1], activePaint);
        } else {
            canvas.drawBitmap(unselectedBitmap, unselectedOffset[0], unselectedOffset[1], inactivePaint);
        }
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Centers each bitmap separately because the two may differ in size, e.g. bounds left 10,
        // width 100 and a 48-wide bitmap give x = 10 + (52 >> 1) = 36; a bitmap wider than the
        // bounds gives a negative shift that rounds down.
        selectedOffset[0] = bounds.left + ((bounds.width() - selectedBitmap.getWidth()) >> 1);
        selectedOffset[1] = bounds.top + ((bounds.height() - selectedBitmap.getHeight()) >> 1);

        unselectedOffset[0] = bounds.left + ((bounds.width() - unselectedBitmap.getWidth()) >> 1);
        unselectedOffset[1] = bounds.top + ((bounds.height() - unselectedBitmap.getHeight()) >> 1);
    }
}
