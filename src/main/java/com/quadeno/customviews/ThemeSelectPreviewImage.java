/*
 * Sets the image's height exactly to 296/480 of the width it is offered, whatever height the
 * parent proposed.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ThemeSelectPreviewImage extends AppCompatImageView {
    public ThemeSelectPreviewImage(Context context) {
        super(context);
    }

    public ThemeSelectPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeSelectPreviewImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The multiplication comes first in integer arithmetic: a 480 px width gives 296, and a
        // 1000 px width gives 616 (296000 / 480 = 616.67, truncated).
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 296 / 480,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
