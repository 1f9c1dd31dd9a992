/*
 * Image key preview that can appear with an animation built from the drawing parameters.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

public class KeyPreviewImageView extends AppCompatImageView {

    public KeyPreviewImageView(final Context context) {
        super(context);
    }

    public KeyPreviewImageView(final Context context,
                               final AttributeSet attrs) {
        super(context, attrs);
    }

    private Animator showAnimator, hideAnimator;
    private final ViewAnimHelper$AnimatorListenerImpl showListener = new KeyPreviewImageView$1(this);
    private final ViewAnimHelper$AnimatorListenerImpl hideListener = new KeyPreviewImageView$2(this);

    /**
     * Without animation the view is just made visible. Otherwise fresh show and hide animators are
     * built on every call. Each gets a listener that removes itself when fired, so it can be
     * attached again next time. Only the show animator is started here.
     */
    public final void showPreview(KeyPreviewDrawParams params, boolean withAnimation) {
        if (!withAnimation) {
            KeyPreviewImageView.this.setVisibility(VISIBLE);
            return;
        }

        Animator animator = params.createShowAnimator(this);
        animator.addListener(this.showListener);
        showAnimator = animator;

        animator = params.createHideAnimator(this);
        animator.addListener(this.hideListener);
        hideAnimator = animator;

        showAnimator.start();
    }
}
