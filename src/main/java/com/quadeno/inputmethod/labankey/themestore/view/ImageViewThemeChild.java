package com.quadeno.inputmethod.labankey.themestore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A theme thumbnail whose height follows its width: a keyboard preview ratio by default, a
 * squarer one in compact lists.
 */
public class ImageViewThemeChild extends AppCompatImageView {
    /** Height over width of a keyboard screenshot. */
    private static final float FIXED_RATIO = 0.6f;
    private static final float COMPACT_RATIO = 0.8f;
    private float ratio = FIXED_RATIO;

    public ImageViewThemeChild(Context context) {
        super(context);
    }

    public ImageViewThemeChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useFixedRatio() {
        setRatio(FIXED_RATIO);
    }

    public void applyCompactRatio() {
        setRatio(COMPACT_RATIO);
    }

    private void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }
}
