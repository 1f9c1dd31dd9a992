/*
 * An ImageViewRound subclass whose height is set exactly to half the width it is offered, ignoring
 * the parent's height spec.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.quadeno.inputmethod.labankey.themestore.view.ImageViewRound;

public class ThemeStorePreviewImage extends ImageViewRound {

    public ThemeStorePreviewImage(final Context context) {
        super(context);
    }

    public ThemeStorePreviewImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeStorePreviewImage(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division truncates, so a 601 px width gives a 300 px height; an UNSPECIFIED
        // width spec of size 0 gives an exact height of 0.
        int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2,
                        MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);

    }

}
