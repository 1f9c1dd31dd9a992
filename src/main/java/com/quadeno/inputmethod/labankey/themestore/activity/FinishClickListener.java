/*
 * Closes the theme preview screen by finishing its activity when the attached view is clicked.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    private ThemePreviewActivity activity;

    FinishClickListener(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
