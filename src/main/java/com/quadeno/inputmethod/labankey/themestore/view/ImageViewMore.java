package com.quadeno.inputmethod.labankey.themestore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The "more" button on a theme cell: a square image button.
 */
public class ImageViewMore extends AppCompatImageView {

    public ImageViewMore(Context context) {
        super(context);
    }

    public ImageViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
