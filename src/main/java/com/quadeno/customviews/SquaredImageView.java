/*
 * Derives the view's width from its height spec rather than from the width the parent offered.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * SquaredImageView: an {@link AppCompatImageView} whose width is measured exactly to the size
 * given by its height measure spec.
 */
public class SquaredImageView extends AppCompatImageView {
    public SquaredImageView(final Context context) {
        super(context);
    }

    public SquaredImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored entirely. A height spec of AT_MOST 200 px yields an
        // exact width of 200 even if the measured height comes out smaller.
        final int size = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.EXACTLY);
        super.onMeasure(size, heightMeasureSpec);
    }
}
