/*
 * Forwards each app bar offset change to UserProfileActivity.onAppBarOffsetChanged, along with the
 * activity and title view it was built with, so the title fade logic lives in the activity.
 */
package com.quadeno.labankey.themestore.activity;

import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final UserProfileActivity activity;
    private final TextView titleView;

    public AppBarOffsetListener(UserProfileActivity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    public void onOffsetChanged(AppBarLayout layout, int offset) {
        UserProfileActivity.onAppBarOffsetChanged(this.activity, this.titleView, offset);
    }
}
