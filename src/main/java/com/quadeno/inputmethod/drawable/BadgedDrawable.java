/*
 * Wraps a content drawable with horizontal padding on both sides and can draw a badge drawable at
 * its top right. The reported size comes from updateContentSize, which has to run after the
 * content has its intrinsic size; until then both intrinsic dimensions are -1. onBoundsChange
 * places the content inside the inset bounds, and colour filters reach only the content.
 */
package com.quadeno.inputmethod.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class BadgedDrawable extends BoringDrawable {
    private final Drawable content;
    private int horizontalInset;
    private int contentWidth = -1;
    private int contentHeight = -1;
    private Drawable badge;

    public BadgedDrawable(Context context, Drawable drawable) {
        this.content = drawable;
        // Default inset of 8 dp converted to pixels, e.g. 16 at density 2.
        this.horizontalInset = (int) (context.getResources().getDisplayMetrics().density * 8.0f);
    }

    public final void setHorizontalInset(int horizontalInset) {
        // Changes the size only on the next updateContentSize and the content bounds only on the
        // next bounds change.
        this.horizontalInset = horizontalInset;
        invalidateSelf();
    }

    public final void updateContentSize() {
        int intrinsicWidth = this.content.getIntrinsicWidth();
        int intrinsicHeight = this.content.getIntrinsicHeight();
        if (this.contentWidth != intrinsicWidth || this.contentHeight != intrinsicHeight) {
            // Content width plus the inset on each side: 24 + 16 + 16 = 56 with a 16-pixel inset.
            this.contentWidth = (intrinsicWidth + this.horizontalInset) + this.horizontalInset;
            this.contentHeight = intrinsicHeight;
        }
    }

    public final void setBadge(Drawable drawable) {
        this.badge = drawable;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        this.content.draw(canvas);
        if (this.badge != null) {
            canvas.save();
            // Shifts the badge so its right edge meets the intrinsic width, at the top of the
            // canvas. The badge's own bounds stay as the caller set them.
            canvas.translate((float) (getIntrinsicWidth() - this.badge.getIntrinsicWidth()), 0.0f);
            this.badge.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        Rect contentBounds = new Rect(rect);
        contentBounds.left += this.horizontalInset;
        contentBounds.right -= this.horizontalInset;
        this.content.setBounds(contentBounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.contentHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.contentWidth;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.content.setColorFilter(colorFilter);
    }

    @Override
    public void setColorFilter(int color, @NonNull PorterDuff.Mode mode) {
        this.content.setColorFilter(color, mode);
    }
}
