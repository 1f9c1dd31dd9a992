/*
 * Measures with the incoming width size forced to EXACTLY for the width and the original width
 * spec as the height spec, so the frame's height is tied to its width instead of to the height the
 * parent offered.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The {FrameLayout} use square the frame.
 */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       int mWidthMeasureSpec=
               MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.EXACTLY);
        // The height is measured against the original width spec, mode included. An EXACTLY width
        // of 300 px gives a height of 300, while under AT_MOST the height is only capped at the
        // width.
        super.onMeasure(mWidthMeasureSpec,widthMeasureSpec);
    }
}
