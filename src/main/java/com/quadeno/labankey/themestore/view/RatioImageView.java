/*
 * Image view whose height is derived from its width by two ratios read from layout attributes.
 */
package com.quadeno.labankey.themestore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadeno.inputmethod.labankey.R;

public class RatioImageView extends AppCompatImageView {
    private float heightRatio;
    private float widthRatio;

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
        // Index 1 of the RatioImageView styleable feeds heightRatio and index 0 feeds widthRatio;
        // both default to 0, which keeps normal measuring.
        this.heightRatio = array.getFloat(0x1, 0.0f);
        this.widthRatio = array.getFloat(0x0, 0.0f);
        array.recycle();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative ratio, or a zero heightRatio, falls back to normal measuring.
        if (widthRatio < 0.0F || heightRatio <= 0.0F) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height = width * widthRatio / heightRatio, set exactly; for example, width 300,
        // widthRatio 1 and heightRatio 2 give 150. A widthRatio of 0 gives height 0.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) ((widthRatio * (float) MeasureSpec.getSize(widthMeasureSpec)) / heightRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
