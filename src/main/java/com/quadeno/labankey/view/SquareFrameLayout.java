package com.quadeno.labankey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout measured with an exact width equal to the width it is given.
 */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mdpWidth = MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mdpWidth, MeasureSpec.EXACTLY);
        // Exact width from the given width; the original width spec is used for the height
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    }
}
