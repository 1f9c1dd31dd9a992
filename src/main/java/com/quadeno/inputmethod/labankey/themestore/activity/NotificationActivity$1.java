/*
 * Click listener for the retry button that reloads notifications on the owning activity.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener  {

    ReloadClickListener(NotificationActivity a) {
        activity = a;
    }
    private NotificationActivity activity;
    @Override
    public void onClick(View v) {
        activity.loadNotifications();
    }
}
