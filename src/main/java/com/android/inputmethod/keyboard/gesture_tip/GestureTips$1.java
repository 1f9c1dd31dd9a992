/*
 * Builds the gesture tip that sweeps an arrow across the keyboard from the first key. setUpTip
 * runs from a layout callback, places the arrow, highlight, label and container from key geometry,
 * then requests another layout and waits for it before calling startAnimation. startAnimation
 * plays one combined pass, after which nested listeners fade the container in and loop the sweep
 * while the shared tipShowing flag stays true.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.quadeno.inputmethod.labankey.R;

import java.util.concurrent.atomic.AtomicBoolean;

final class GestureTips$1 extends GestureTipStructureAndUtils {
    GestureFrameView frame;
    TextView label;
    View tipContainer;
    ImageView arrow;

    AnimatorSet animatorSet;
    final Key firstKey;
    final KeyboardSwitcher keyboardSwitcher;
    final Key spaceKey;
    /**
     * Shared flag checked by the end-of-animation listeners; once it is false, no further sweep is
     * started or scheduled.
     */
    final AtomicBoolean tipShowing;

    GestureTips$1(Key firstKey, KeyboardSwitcher keyboardSwitcher, Key spaceKey, AtomicBoolean tipShowing) {
        this.firstKey = firstKey;
        this.keyboardSwitcher = keyboardSwitcher;
        this.spaceKey = spaceKey;
        this.tipShowing = tipShowing;
    }

    @Override
    protected final void setUpTip(final KeyboardTipOverlayView tipView, final View contentView) {
        frame = contentView.findViewById(R.id.frame);
        label = contentView.findViewById(R.id.label);
        tipContainer = contentView.findViewById(R.id.container);
        arrow = contentView.findViewById(R.id.arrow);

        // Sizes come from views that are already laid out, since getWidth is 0 before layout. The
        // arrow is centered on the first key: key x 40, width 100 and arrow width 30 give 40 + 50
        // - 15 = 75.
        FrameLayout.LayoutParams newParams = createLayoutParams(
                arrow.getWidth(),
                arrow.getHeight(),
                firstKey.getX() + firstKey.width / 2 - arrow.getWidth() / 2,
                firstKey.getY() + arrow.getHeight() / 2
        );
        arrow.setLayoutParams(newParams);
        frame.setHighlightBounds(firstKey.getLeftEdge(), firstKey.getY(), firstKey.getX()
                + firstKey.width, firstKey.getY()
                + firstKey.height);
        ((RelativeLayout) label.getParent())
                .setLayoutParams(createLayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        -1,
                        firstKey.getY() + firstKey.height + arrow.getHeight() / 2
                ));
        // The container is centered in the keyboard view and placed at the space key's top plus
        // half the keyboard's key height.
        tipContainer.setLayoutParams(createLayoutParams(
                tipContainer.getWidth(),
                tipContainer.getHeight(),
                keyboardSwitcher.getKeyboardView().getWidth() / 2
                        - tipContainer.getWidth() / 2,
                spaceKey.getY() + keyboardSwitcher.getKeyboard().keyHeight / 2
        ));

        tipContainer.setOnClickListener(contentView1 -> dismissTip(tipView, contentView1));
        // The new layout params only take effect after this layout pass, so the animation waits
        // for it through a one-shot layout listener.
        contentView.requestLayout();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GestureTips$1$1(this, contentView));
    }

    private static void dismissTip(KeyboardTipOverlayView tipView, View contentView) {
        tipView.dismiss();
    }

    @Override
    protected final void startAnimation() {
        arrow.setVisibility(View.VISIBLE);
        final Keyboard keyboard = keyboardSwitcher.getKeyboard();
        // The sweep distance is two key widths minus gaps: keyWidth 100 and horizontalGap 10 give
        // 180, so the arrow moves from 0 to -180, then from -180 to 180.
        final int width = 2 * (keyboard.keyWidth - keyboard.horizontalGap);
        ValueAnimator firstMoveAnimator = ValueAnimator.ofInt(0, -width).setDuration(1000l);
        firstMoveAnimator.addUpdateListener(this::onFadeUpdate);
        firstMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator secondMoveAnimator = ValueAnimator.ofInt(-width, width).setDuration(1000l);
        secondMoveAnimator.addUpdateListener(this::onSlideUpdate);
        secondMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final ObjectAnimator labelFadeAnimator = ObjectAnimator.ofFloat(label, View.ALPHA, new float[]{0.0F, 1.0F}).setDuration(1000l);

        // The arrow's two moves run in sequence while the label fades in alongside them over the
        // first 1000 ms.
        Animator[] animators = new Animator[]{
                GestureTipStructureAndUtils.playSequentially(firstMoveAnimator, secondMoveAnimator),
                labelFadeAnimator
        };

        final AnimatorSet firstRunSet = new AnimatorSet();
        firstRunSet.playTogether(animators);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstRunSet);
        // The listener gets the second move as the delayed stage and the first move as the slide
        // stage, and reuses both for the repeating sweep.
        animatorSet.addListener(new GestureTips$1$2(this, secondMoveAnimator, firstMoveAnimator));

        animatorSet.start();
    }

    private void onFadeUpdate(ValueAnimator animation) {
        // Makes the arrow opaque on the first update if it is still fully transparent; the value
        // is an Integer because the animator was built with ofInt.
        if (arrow.getAlpha() == 0.0F) {
            arrow.setAlpha(1.0F);
        }

        arrow.setTranslationX((Integer) animation.getAnimatedValue());
    }

    private void onSlideUpdate(ValueAnimator animation) {
        arrow.setTranslationX((Integer) animation.getAnimatedValue());
    }
}
