/*
 * Text key preview holding one-shot show and hide listeners and two animators: the running one and
 * a fade-out.
 */
package com.android.inputmethod.keyboard;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadeno.inputmethod.labankey.ViewAnimHelper$AnimatorListenerImpl;

public class KeyPreviewTextView extends AppCompatTextView {

    public KeyPreviewTextView(final Context context) {
        super(context);
    }

    public KeyPreviewTextView(final Context context,
                              final AttributeSet attrs) {
        super(context, attrs);
    }

    private final ViewAnimHelper$AnimatorListenerImpl showListener = new KeyPreviewTextView$1(this);

    private final ViewAnimHelper$AnimatorListenerImpl hideListener = new KeyPreviewTextView$2(this);

    private Animator runningAnimator, fadeOutAnimator;

    /**
     * Stops the running animation before the fade-out starts so the two never play at once. Both
     * animators must be set first, or this throws a NullPointerException.
     */
    public final void startFadeOut() {
        if (runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
        fadeOutAnimator.start();
    }
}
