/*
 * Measures the button with its width spec standing in for the height spec, so its height is
 * bounded by its width rather than by whatever height the parent offered.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The {ImageButton} use square the frame.
 */
public class SquareImageButton extends ImageButton {
    public SquareImageButton(Context context) {
        super(context);
    }

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
