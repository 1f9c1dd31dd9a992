package com.android.inputmethod.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

/**
 * How key previews (the enlarged key shown above a pressed key) look and move: background,
 * vertical offset, how long they stay, and their show and hide animations. The visible* values
 * are the size of the last preview's content, set when it is shown.
 */
public final class KeyPreviewDrawParams {
    private static final int SHOW_DURATION = 53;
    private static final int DISMISS_DURATION = 40;
    private static final float SHOW_START_SCALE = 0.7f;
    private static final float DISMISS_END_SCALE = 0.7f;

    /** Pixels from the key's top to the preview's bottom; negative puts the preview higher. */
    public int previewOffset;
    public int previewHeight;
    /** Milliseconds a preview stays after the key is released. */
    public int lingerTimeout;
    public Drawable previewBackground;

    /** Content size and offset of the preview shown last. */
    public int visibleWidth;
    public int visibleHeight;
    public int visibleOffset;
    /** The same for previews of the emoji views. */
    public int previewVisibleWidth;
    public int previewVisibleHeight;
    public int previewVisibleOffset;
    /** Vertical offset of a more-keys panel opened from a key. */
    public int offsetY;

    /**
     * Reads the preview attributes of a keyboard view's TypedArray.
     */
    public KeyPreviewDrawParams(final TypedArray a) {
        previewOffset = getDimensionPixelOffset(a, R.styleable.KeyboardView_keyPreviewOffset);
        previewHeight = getDimensionPixelSize(a, R.styleable.KeyboardView_keyPreviewHeight);
        lingerTimeout = getInt(a, R.styleable.KeyboardView_keyPreviewLingerTimeout);
        previewBackground = getDrawable(a, R.styleable.KeyboardView_keyPreviewBackground);
        offsetY = previewOffset;
    }

    private static boolean has(final TypedArray a, final int index, final int... types) {
        if (index >= a.length()) {
            return false;
        }
        final TypedValue v = a.peekValue(index);
        if (v == null) {
            return false;
        }
        for (final int type : types) {
            if (v.type == type) return true;
        }
        return types.length == 0;
    }

    private static int getDimensionPixelOffset(final TypedArray a, final int index) {
        return has(a, index, TypedValue.TYPE_DIMENSION) ? a.getDimensionPixelOffset(index, 0) : 0;
    }

    private static int getDimensionPixelSize(final TypedArray a, final int index) {
        return has(a, index, TypedValue.TYPE_DIMENSION) ? a.getDimensionPixelSize(index, 0) : 0;
    }

    private static int getInt(final TypedArray a, final int index) {
        return has(a, index, TypedValue.TYPE_INT_DEC, TypedValue.TYPE_INT_HEX) ? a.getInt(index, 0) : 0;
    }

    private static Drawable getDrawable(final TypedArray a, final int index) {
        return has(a, index) && a.peekValue(index).resourceId != 0 ? a.getDrawable(index) : null;
    }

    /**
     * Takes the theme's preview background and offset; values the theme lacks stay.
     */
    public void applyTheme(final Context context, final ExternalKeyboardTheme theme) {
        final Drawable background = theme.getDrawable("keyPreviewBackground");
        if (background != null) {
            previewBackground = background;
        }
        lingerTimeout = theme.getInteger(lingerTimeout, "keyPreviewLingerTimeout");
        offsetY = previewOffset;
    }

    /**
     * The preview grows from 70% and fades in.
     */
    public Animator createShowAnimator(final View target) {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, SHOW_START_SCALE, 1.0f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, SHOW_START_SCALE, 1.0f);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f);
        final AnimatorSet show = new AnimatorSet();
        show.play(scaleX).with(scaleY).with(alpha);
        show.setDuration(SHOW_DURATION);
        show.setInterpolator(new DecelerateInterpolator());
        return show;
    }

    /**
     * The preview shrinks to 70% and fades out.
     */
    public Animator createHideAnimator(final View target) {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, DISMISS_END_SCALE);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, DISMISS_END_SCALE);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.0f);
        final AnimatorSet hide = new AnimatorSet();
        hide.play(scaleX).with(scaleY).with(alpha);
        hide.setDuration(DISMISS_DURATION);
        hide.setInterpolator(new AccelerateInterpolator());
        return hide;
    }
}
