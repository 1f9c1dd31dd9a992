/*
 * Image view measured square from its width: its height is forced to exactly the width spec's
 * size.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquaredImageView extends AppCompatImageView {
    private boolean squareEnabled = true;

    public SquaredImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        if (squareEnabled) {
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        // This last measurement is the one that stands; with an exact 200px width spec the view
        // measures 200px wide and 200px high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
