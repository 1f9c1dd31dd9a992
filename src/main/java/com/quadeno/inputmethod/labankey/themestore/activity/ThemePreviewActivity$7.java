/*
 * Runnable that makes the margin view visible and sets its height so that it and downUpButton
 * together fill the lk_margin_250 dimension.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;

class ThemePreviewActivity$7 implements Runnable {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$7(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fill the space left below the button up to the fixed height
        final int topMargin = activity.findViewById(R.id.downUpButton).getMeasuredHeight();
        final int maxHeight = activity.getResources().getDimensionPixelSize(R.dimen.lk_margin_250);
        final View margin = activity.findViewById(R.id.margin);
        margin.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams lp = margin.getLayoutParams();
        lp.height = maxHeight - topMargin;
        margin.setLayoutParams(lp);
    }
}
