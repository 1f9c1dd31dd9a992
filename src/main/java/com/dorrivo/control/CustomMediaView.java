/*
 * A FrameLayout that keeps a 16:9 shape, with its height always derived from the measured width.
 */
package com.dorrivo.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomMediaView extends FrameLayout {

    public CustomMediaView(Context context) {
        super(context);
    }

    public CustomMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = this.getMeasuredWidth();
        // Integer math truncates, so 320 wide gives 180 and 100 wide gives 56; the height spec has
        // no effect.
        int viewHeight = viewWidth * 9 / 16;
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
