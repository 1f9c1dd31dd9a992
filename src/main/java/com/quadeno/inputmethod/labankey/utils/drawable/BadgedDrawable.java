/*
 * Wraps another drawable, adding equal horizontal padding of 8 density-independent pixels per side
 * and an optional badge drawn at the top-right. Its intrinsic size stays -1 until
 * updateIntrinsicSize copies the content's size plus padding. To be reflected in the width,
 * removePadding must come before that call; to be reflected in the content's bounds, it must come
 * before bounds are set. Color filters reach only the content, and alpha is ignored through
 * BoringDrawable.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class BadgedDrawable extends BoringDrawable {

    @NonNull
    private final Drawable content;
    private Drawable badge;
    private int padding;

    private int width = -1;
    private int height = -1;

    public BadgedDrawable(@NonNull Context context, @NonNull Drawable drawable) {
        this.content = drawable;
        padding = (int) (context.getResources().getDisplayMetrics().density * 8);
    }

    public final void setBadge(Drawable badge) {
        this.badge = badge;
        invalidateSelf();
    }

    public final void removePadding() {
        padding = 0;
        invalidateSelf();
    }

    /**
     * Reports the content's width with both paddings and its unpadded height, e.g. density 2 gives
     * padding 16, so a 48x48 content yields 80x48.
     */
    public final void updateIntrinsicSize() {
        Drawable content = this.content;
        int width = content.getIntrinsicWidth();
        int height = content.getIntrinsicHeight();
        if (this.width != width || this.height != height) {
            this.width = width + padding + padding;
            this.height = height;
        }
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        content.draw(canvas);
        if (badge != null) {
            canvas.save();
            // Shifts the badge so its right edge meets the intrinsic width, at canvas y 0; the
            // badge's own bounds are not set here, so it draws within whatever bounds it already
            // has.
            canvas.translate(getIntrinsicWidth() - badge.getIntrinsicWidth(), 0);
            badge.draw(canvas); // @ right top corner
            canvas.restore();
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return width;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect mBounds = new Rect(bounds);
        // Content is inset by the padding on left and right only, keeping the full height.
        mBounds.left += padding;
        mBounds.right -= padding;
        content.setBounds(mBounds);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        content.setColorFilter(colorFilter);
    }

    @Override
    public final void setColorFilter(int color, PorterDuff.Mode mode) {
        content.setColorFilter(color, mode);
    }
}
