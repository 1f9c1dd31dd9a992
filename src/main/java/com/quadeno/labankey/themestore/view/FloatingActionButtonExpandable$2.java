/*
 * Runs once, on the card's first layout, to pin the collapsed icon and the label to the card's
 * full width so they keep that width instead of reflowing when the card later shrinks to a square.
 */
package com.quadeno.labankey.themestore.view;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FloatingActionButtonExpandable$2
        implements ViewTreeObserver.OnGlobalLayoutListener {

    FloatingActionButtonExpandable$2(FloatingActionButtonExpandable owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed at once so later layouts, the shrink included, do not reset these widths.
        this.owner.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int measuredWidth = this.owner.cardView.getMeasuredWidth();
        int width = measuredWidth;
        if (measuredWidth <= 0) {
            // With no width from layout yet, measuring with unspecified (0) specs yields the
            // card's natural width.
            this.owner.cardView
                    .measure(0, 0);
            width = this.owner.cardView
                    .getMeasuredWidth();
        }

        ViewGroup.LayoutParams layoutParams = this.owner.collapsedImage
                .getLayoutParams();
        layoutParams.width = width;
        this.owner.collapsedImage
                .setLayoutParams(layoutParams);
        layoutParams = this.owner.label
                .getLayoutParams();
        layoutParams.width = this.owner.cardView
                .getMeasuredWidth();
        this.owner.label
                .setLayoutParams(layoutParams);
    }

    final FloatingActionButtonExpandable owner;
}
