/*
 * Per-child gaps for FlowLayout: horizontalMargin follows the child in its row, and verticalMargin
 * adds to the row height.
 */
package com.dorrivo.control;

import android.view.ViewGroup;

public class FlowLayoutParams extends ViewGroup.LayoutParams {

    protected int horizontalMargin;
    protected int verticalMargin;

    public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
        super(0, 0);
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }
}
