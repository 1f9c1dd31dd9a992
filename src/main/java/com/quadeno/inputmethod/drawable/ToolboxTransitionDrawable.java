/*
 * Cross-fades between two drawables by scaling them. showDrawable moves the current drawable into
 * the outgoing slot, installs the new one, and drives progress from 0 to 1 through a 150 ms
 * ValueAnimator whose listener writes progress and invalidates. draw reads progress on every
 * frame: at 0 it draws only the outgoing drawable, at 1 only the incoming one, and in between
 * both, scaled about the centre. onBoundsChange keeps that centre in step with the bounds, and
 * setBounds passes the bounds on to both children. Intrinsic size is stored separately and changes
 * only through updateSize.
 */
package com.quadeno.inputmethod.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.CompatUtils;

public class ToolboxTransitionDrawable extends BoringDrawable {

    private final Context context;
    /**
     * Slot 0 holds the outgoing drawable and slot 1 the incoming one; both stay empty until
     * showDrawable fills them.
     */
    protected final Drawable[] drawables = { null, null };
    protected int[] center = { 0, 0 };
    protected float progress = 0.0f;
    private ValueAnimator transitionAnimator;
    /**
     * Both sizes stay -1 until updateSize is called, and -1 is the Drawable convention for having
     * no intrinsic size.
     */
    protected int intrinsicHeight = -1;
    protected int intrinsicWidth = -1;

    protected ToolboxTransitionDrawable(final Context context) {
        this.context = context;
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        final Drawable[] drawables = this.drawables;
        final Drawable from = drawables[0];
        final Drawable to = drawables[1];
        final float render = progress;
        if (render == 0f) {
            from.draw(canvas);
        } else if (render == 1f) {
            to.draw(canvas);
        } else {
            // shrink the old drawable while the new one grows from the center
            float scale = 1.0f - render;
            // Each scale gets its own save/restore; without them the second scale would compound,
            // and the incoming drawable would be drawn at (1 - p) * p.
            canvas.save();
            canvas.scale(scale, scale, center[0], center[1]);
            from.draw(canvas);
            canvas.restore();
            canvas.save();
            scale = render;
            canvas.scale(scale, scale, center[0], center[1]);
            to.draw(canvas);
            canvas.restore();
        }
    }

    public final void showDrawable(final Drawable drawable) {
        final Drawable[] drawables = this.drawables;
        // On the first call slot 1 is empty, so slot 0 stays empty as well.
        if (drawables[1] != null) {
            drawables[0] = drawables[1];
        }
        // The new child takes the current bounds here because setBounds only reaches children that
        // are already in the slots.
        drawable.setBounds(getBounds());
        drawables[1] = drawable;
        // only devices newer than year class 2010 get the animated transition
        final int yearClass = CompatUtils.getDeviceYearClass(context);
        if (yearClass > 2010) {
            if (transitionAnimator != null) {
                transitionAnimator.cancel();
            }
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            transitionAnimator = animator;
            animator.addUpdateListener(new ToolboxTransitionDrawable$1(this));
            animator.setDuration(150L).start();
        } else {
            // With no animation, progress jumps straight to 1, so the next draw shows only the new
            // drawable.
            progress = 1.0f;
            invalidateSelf();
        }
    }

    public final boolean updateSize(final int newWidth, final int newHeight) {
        // Returns true only when a dimension changed. For example, two calls with 100, 50 return
        // true and then false.
        if (intrinsicWidth != newWidth || intrinsicHeight != newHeight) {
            intrinsicWidth = newWidth;
            intrinsicHeight = newHeight;
            return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The centre is measured from the bounds' own width and height, offset by their left/top.
        // Shifting right by one halves the value, so a width of 201 gives 100.
        center[0] = bounds.left + (bounds.width() >> 1);
        center[1] = bounds.top + (bounds.height() >> 1);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (drawables[0] != null) {
            drawables[0].setBounds(bounds);
        }
        if (drawables[1] != null) {
            drawables[1].setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

}
