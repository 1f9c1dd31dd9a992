/*
 * Fetches notifications off the main thread and updates the activity's views with the result.
 * onPreExecute shows the loading view. doInBackground stores the list in a field instead of
 * returning it. onPostExecute picks one of three states from that field: null, non-empty or empty.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.Notification;

import java.util.ArrayList;

class NotificationActivity$LoadAllNotifications extends AsyncTask<Object, Integer, Object> {
    private NotificationActivity activity;
    private ArrayList<Notification> notifications;

    NotificationActivity$LoadAllNotifications(NotificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The list is handed to onPostExecute through this field; a null result is treated below
        // as having no connection.
        notifications = StoreApi$ThemeStore.getNotifications(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        activity.loadingView.setVisibility(View.GONE);

        // Null result: shows the no-connection message with a description and a visible retry
        // button.
        if (notifications == null) {
            activity.titleView.setText(R.string.no_internet_connection);
            activity.subtitleView.setText(R.string.internet_error_dialog_title);
            activity.subtitleView.setVisibility(View.VISIBLE);
            activity.actionView.setVisibility(View.VISIBLE);
            activity.iconView.setImageResource(R.drawable.l4_new_no_connect);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else if (notifications.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
            NotificationActivity$NotificationAdapter adapter = new NotificationActivity$NotificationAdapter(activity, notifications);
            activity.recyclerView.setAdapter(adapter);
            ThemeSettingsActivity$CheckUnreadNotifications.setUnreadCount(activity, 0);
        } else {
            // Empty list: shows the no-notification message and hides the description and retry
            // button.
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.titleView.setText(R.string.no_notification);
            activity.subtitleView.setVisibility(View.GONE);
            activity.actionView.setVisibility(View.GONE);
            activity.iconView.setImageResource(R.drawable.l4_new_no_notification);
        }
    }
}
