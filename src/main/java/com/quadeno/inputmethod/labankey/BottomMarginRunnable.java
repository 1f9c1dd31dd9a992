/*
 * Posted shortly after a bottom add-on is added in floating layout, so that mainBar's new height
 * can be compared with its old one.
 */
package com.quadeno.inputmethod.labankey;

import android.widget.LinearLayout;

class BottomMarginRunnable implements Runnable {
    final InputView owner;

    final int heightAtStart;

    BottomMarginRunnable(final InputView v, final int h) {
        owner = v;
        heightAtStart = h;
    }

    @Override
    public void run() {
        int bottomPanelHeight = owner.mainBar.getHeight();
        // If mainBar shrank, its bottom margin drops by the difference: going from 600 to 500
        // lowers it by 100.
        if(bottomPanelHeight < heightAtStart) {
            LinearLayout.LayoutParams bottomViewParams = (LinearLayout.LayoutParams) owner.mainBar.getLayoutParams();
            bottomViewParams.bottomMargin = bottomViewParams.bottomMargin - (heightAtStart - bottomPanelHeight);
            owner.mainBar.requestLayout();
        }
    }
}
