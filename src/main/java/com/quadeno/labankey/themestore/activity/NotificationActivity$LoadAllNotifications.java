/*
 * Fetches the signed-in user's notifications from the theme store on a background thread and shows
 * the result in NotificationActivity. onPreExecute shows only the loading view. doInBackground
 * posts identifying form fields and parses the JSON reply into Notification objects.
 * onPostExecute, on the UI thread, picks one of three outcomes: null gives the error state, an
 * empty list gives the empty state, and a non-empty list fills the RecyclerView and clears the
 * unread counters. The task writes straight into the activity's package-private views.
 */
package com.quadeno.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.Installation;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.Notification;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class NotificationActivity$LoadAllNotifications extends AsyncTask<Void, Void, Void> {

    /**
     * Result handed from doInBackground to onPostExecute. Null means the request or parsing
     * failed, and an empty list means success with nothing to show.
     */
    ArrayList<Notification> notifications;
    final NotificationActivity activity;

    NotificationActivity$LoadAllNotifications(NotificationActivity notificationActivity) {
        this.activity = notificationActivity;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        ArrayList<Notification> notifications = null;
        NotificationActivity activity = this.activity;
        String baseUrl = StoreApi$ThemeStore.baseUrl;

        String response;
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("email", UserInfo.getInstance(activity).getEmail());
            paramMap.put("token", UserInfo.getInstance(activity).getToken());
            paramMap.put("device", DeviceUtils.getDeviceId(activity));
            paramMap.put("unique_id", Installation.getUniqueId(activity));
            paramMap.put("zid", LoggerUtils.getZid());
            // The version field is a fixed literal, not read at run time.
            paramMap.put("version", String.valueOf(24100151));

            response = HttpConnectionUtils.getInstance(activity).postForm(StoreApi$ThemeStore.notificationsUrl, paramMap);
            // An empty reply, or one that StoreApi$ThemeStore.isSuccess rejects, leaves
            // notifications null, so the user sees the error state rather than the empty state.
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseObj = new JSONObject(response);
                if (StoreApi$ThemeStore.isSuccess(responseObj)) {
                    notifications = new ArrayList<>();
                    JSONArray JSONArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < JSONArray.length(); i++) {
                        JSONObject object = JSONArray.getJSONObject(i);
                        Notification notification = new Notification();
                        notification.setId(object.getString("id"));
                        // The message is "msg_vi" when SettingsValues.isVietnameseLanguage is true
                        // and "msg_en" otherwise. getString throws if the chosen key is missing.
                        if (SettingsValues.isVietnameseLanguage(activity)) {
                            notification.setMessage(object.getString("msg_vi"));
                        } else {
                            notification.setMessage(object.getString("msg_en"));
                        }
                        notification.setHighlight(object.getBoolean("highlight"));
                        object.getLong("time");
                        notification.setType(object.getInt("type"));
                        notifications.add(notification);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing key in a single item, drops the whole list to
            // null. For example, a reply whose third item lacks "type" yields the error state, not
            // two rows. Only IOExceptions are also passed to Crashlytics.
            if (e instanceof IOException) {
                Crashlytics.recordNonNetworkException(e);
            }
            e.printStackTrace();
            notifications = null;
        }

        this.notifications = notifications;
        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        // AsyncTask skips this once the task is cancelled, which keeps a task replaced by a retry,
        // or stopped in onDestroy, from touching the views.
        NotificationActivity activity = this.activity;
        activity.loadingView.setVisibility(View.GONE);
        if (notifications == null) {
            NotificationActivity.showErrorState(activity);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else if (notifications.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.recyclerView.setAdapter(new NotificationActivity$NotificationAdapter(activity, notifications));
            // A non-empty list counts as everything seen: the unread count is zeroed and both
            // unread flags are cleared synchronously, the same writes as
            // refreshNotificationStatus.
            MainActivity.CheckUnreadNotifications.saveUnreadCount(activity, 0);
            PrefUtils.putBooleanSync(activity, "key_unread_enable", false);
            PrefUtils.putBooleanSync(activity, "key_unread_item_enable", false);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            NotificationActivity.showEmptyState(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The list and the empty view are hidden while loading, so a retry after an error does not
        // leave the old error screen showing next to the loading view.
        NotificationActivity activity = this.activity;
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.GONE);
    }
}
