/*
 * Click handler for one theme tile: it applies that tile's theme, marks only the clicked tile as
 * active among the given views, and flags the activity so it knows the theme changed.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.ThemeInfo;

class ActivateLabanKeyActivity$8 implements View.OnClickListener {
    private ActivateLabanKeyActivity activity;
    private ThemeInfo info;
    private View[] views;

    ActivateLabanKeyActivity$8(ActivateLabanKeyActivity activity, ThemeInfo info, View[] views) {
        this.activity = activity;
        this.info = info;
        this.views = views;
    }

    @Override
    public void onClick(View clickedView) {
        SettingsValues.applyTheme(activity, info);

        // Hiding every tile's marker first and then showing the clicked one leaves a single
        // visible marker, even when the same tile is clicked twice.
        for (View item : views) {
            item.findViewById(R.id.active_circle).setVisibility(View.GONE);
        }
        clickedView.findViewById(R.id.active_circle).setVisibility(View.VISIBLE);
        activity.themeChanged = true;
    }
}
