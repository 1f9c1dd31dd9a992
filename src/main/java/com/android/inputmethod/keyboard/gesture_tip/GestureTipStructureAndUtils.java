/*
 * Base for a tip overlay. createOverlay inflates the layout resource into a new
 * KeyboardTipOverlayView, attaches it to the parent, and waits for the first global layout before
 * calling the subclass's setUpTip, when child sizes are known. setDefaultLayout must run first,
 * because layoutRes starts as -1. The static helpers build margin-based layout params, sequential
 * animator sets and replay handlers.
 */
package com.android.inputmethod.keyboard.gesture_tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public abstract class GestureTipStructureAndUtils {
    private int layoutRes;

    {
        // -1 is not a layout resource, so createOverlay cannot inflate anything until
        // setDefaultLayout replaces it.
        layoutRes = -1;
    }

    final KeyboardTipOverlayView createOverlay(final LatinIME latinIME, ViewGroup parentView) {
        final KeyboardTipOverlayView tip = new KeyboardTipOverlayView(latinIME);

        // attachToRoot is false, so layout params come from the tip while the view is added
        // explicitly below.
        final View content = LayoutInflater.from(latinIME).inflate(layoutRes, tip, false);

        // When toolbox suggestions are on for the current orientation, a top margin of sb_height
        // shifts the content down to clear that bar.
        if (SettingsValues.getInstance().isToolboxSuggestionsFor(latinIME.getOrientation())) {
            int searchBarHeight = latinIME.getResources().getDimensionPixelSize(R.dimen.sb_height);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = searchBarHeight;
            content.setLayoutParams(params);
        }

        tip.addView(content);
        tip.attachTo(parentView);

        final ViewTreeObserver viewTreeObserver = tip.getViewTreeObserver();

        // If the observer is no longer alive, no listener is added and setUpTip never runs for
        // this tip.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // Removed before setUpTip so later layout passes do not set the tip up again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    GestureTipStructureAndUtils.this.setUpTip(tip, content);
                }
            });
        }

        return tip;
    }

    final void setDefaultLayout() {
        this.layoutRes = R.layout.keyboard_slide_tip_view;
    }

    protected abstract void setUpTip(KeyboardTipOverlayView keyboardTipOverlayView, View view);

    /** Starts the tip's animation once it is set up. */
    protected void startAnimation() {
    }

    /** Layout params of a child placed at (left, top) in a FrameLayout. */
    protected static FrameLayout.LayoutParams createLayoutParams(int width, int height, int left, int top) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /** An animator set that plays first, then second. */
    protected static AnimatorSet playSequentially(Animator first,
            Animator second) {
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(first, second);
        return set;
    }

    /** A handler that starts the animation again on each message. */
    protected static Handler createReplayHandler(AnimatorSet animatorSet) {
        return new GestureTipStructureAndUtils$CustomReplayHandler(animatorSet);
    }
}
