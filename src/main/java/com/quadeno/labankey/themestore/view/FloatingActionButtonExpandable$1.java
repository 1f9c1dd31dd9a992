/*
 * Transition listener that tracks whether the card's bounds animation is running and hides the
 * views of the form just left once it ends.
 */
package com.quadeno.labankey.themestore.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

class FloatingActionButtonExpandable$1
        implements Transition.TransitionListener {

    FloatingActionButtonExpandable$1(FloatingActionButtonExpandable owner) {
        this.owner = owner;
    }

    @Override
    public final void onTransitionCancel(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionEnd(@NonNull Transition transition) {
        // Clearing isAnimating lets expand and collapse act again. At full width the expanded icon
        // is hidden. In the square form the collapsed icon and label are put away, and the icon's
        // alpha is reset to 1.
        this.owner.isAnimating = false;
        if (this.owner.expanded) {
            this.owner.expandedImage
                    .setVisibility(View.GONE);
        } else {
            this.owner.collapsedImage
                    .setVisibility(View.GONE);
            this.owner.collapsedImage
                    .setAlpha(1.0F);
            this.owner.label
                    .setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionResume(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionStart(@NonNull Transition transition) {
        this.owner.isAnimating = true;
    }

    final FloatingActionButtonExpandable owner;
}
