/*
 * Holds an outgoing and an incoming drawable and animates between them over 150 ms, shrinking the
 * first and growing the second around the center of the bounds. Subclasses put their initial
 * drawable in the first slot, which is the only one drawn while progress is 0. transitionTo fills
 * the second slot and starts the animator, whose updates set progress and request redraws. Bounds
 * set through setBounds(Rect) reach both slots, and onBoundsChange keeps the pivot at the bounds
 * center. Intrinsic size is -1 until setIntrinsicSize is called.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class ToolboxTransitionDrawable extends BoringDrawable {

    protected final Drawable[] drawables = new Drawable[]{
            null,
            null
    };

    /**
     * The pivot is the center of the bounds, bounds.left and bounds.top added.
     */
    protected int[] pivot = new int[]{0, 0};
    protected float progress = 0;
    private ValueAnimator animator;

    protected int intrinsicHeight = -1;
    protected int intrinsicWidth = -1;

    protected ToolboxTransitionDrawable() {
    }

    public static void updateProgress(final ToolboxTransitionDrawable drawable, ValueAnimator animation) {
        drawable.progress = (float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }

    public final void transitionTo(@NonNull ToolboxStatedDrawable drawable) {
        // Once a transition has happened, the last target becomes the outgoing drawable, so
        // repeated calls chain from whatever was most recently shown.
        Drawable previous = drawables[1];
        if (previous != null) {
            drawables[0] = previous;
        }

        // The new target gets the current bounds right away, so its offsets are correct on the
        // first animated frame.
        drawable.setBounds(getBounds());
        drawables[1] = drawable;

        // Cancels any running animation so that only one animator drives progress.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> updateProgress(this, animation));
        animator.setDuration(150).start();
    }

    /**
     * Returns true only when the size changed, letting the caller decide whether to request a new
     * layout.
     */
    public final boolean setIntrinsicSize(int width, int height) {
        if (intrinsicWidth != width || intrinsicHeight != height) {
            intrinsicWidth = width;
            intrinsicHeight = height;
            return true;
        } else
            return false;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Drawable drawable0 = drawables[0];
        Drawable drawable1 = drawables[1];
        float progress = this.progress;

        // Exact 0 and 1 skip scaling; progress becomes non-zero through the animator started in
        // transitionTo, which has already filled the second slot.
        if (0f == progress) {
            drawable0.draw(canvas);
        } else if (1f == progress) {
            drawable1.draw(canvas);
        } else {
            // E.g. at progress 0.25 the old drawable is drawn at 75% size and the new one at 25%,
            // both centered on the pivot.
            float s = 1 - progress;

            canvas.save();
            canvas.scale(s, s, pivot[0], pivot[1]);
            drawable0.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.scale(progress, progress, pivot[0], pivot[1]);
            drawable1.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Center in canvas coordinates, e.g. bounds (10, 20, 110, 60) give pivot (60, 40).
        pivot[0] = bounds.left + (bounds.width() >> 1);
        pivot[1] = bounds.top + (bounds.height() >> 1);
    }

    @Override
    public final void setBounds(final Rect bounds) {
        super.setBounds(bounds);
        Drawable drawable;
        if (null != (drawable = drawables[0])) {
            drawable.setBounds(bounds);
        }

        if (null != (drawable = drawables[1])) {
            drawable.setBounds(bounds);
        }
    }


}
