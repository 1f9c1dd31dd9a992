/*
 * Click listener that collapses the activity's sliding panel; ThemePreviewActivity$2 handles the
 * opposite, expanded state.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.slidinguppanel.SlidingUpPanelLayout$PanelState;

class ThemePreviewActivity$3 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$3(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingPanel.setPanelState(SlidingUpPanelLayout$PanelState.COLLAPSED);
    }
}
