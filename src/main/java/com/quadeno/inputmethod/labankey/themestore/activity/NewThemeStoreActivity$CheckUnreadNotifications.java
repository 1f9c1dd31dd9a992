/*
 * Fetches the theme store's notification count on a background thread, then on the main thread
 * compares it with the count saved under key_unread_count. It updates the unread preferences and
 * redraws the activity's options menu. doInBackground only stores the fetched count in a field,
 * and onPostExecute reads that field. The static helpers reset the saved count or turn a flag off
 * from elsewhere.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.labankey.themestore.StoreApi;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
public class NewThemeStoreActivity$CheckUnreadNotifications extends AsyncTask {

        private int unreadCount = 0;
        private AppCompatActivity activity;

        public NewThemeStoreActivity$CheckUnreadNotifications(AppCompatActivity activity) {
            this.activity = activity;
        }

        public static void clearUnreadCount(Context context) {
            PrefUtils.putInt(context, "key_unread_count", 0);
        }

        public static void disableUnread(Context context) {
            PrefUtils.putBoolean(context, "key_unread_enable", false);
        }

        public static boolean isUnreadEnabled(Context context) {
            return PrefUtils.getBoolean(context, "key_unread_enable", false);
        }

        public static void disableUnreadItems(Context context) {
            PrefUtils.putBoolean(context, "key_unread_item_enable", false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            unreadCount = StoreApi$ThemeStore.checkNotificationCount(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only a count above the saved one turns both flags on and saves the new count. A
            // count of 0 clears everything. A count from 1 up to the saved value changes nothing:
            // saved 5 and fetched 3 leaves the flags and the 5 in place.
            if (unreadCount > PrefUtils.getInt(activity, "key_unread_count", 0)) {
                //has new unread
                PrefUtils.putBoolean(activity, "key_unread_enable", true);
                PrefUtils.putBoolean(activity, "key_unread_item_enable", true);
                PrefUtils.putInt(activity, "key_unread_count", unreadCount);

                //update topbar
                activity.supportInvalidateOptionsMenu();
            } else if (unreadCount == 0) {
                //clear unread
                PrefUtils.putBoolean(activity, "key_unread_enable", false);
                PrefUtils.putBoolean(activity, "key_unread_item_enable", false);
                PrefUtils.putInt(activity, "key_unread_count", 0);

                //update topbar
                activity.supportInvalidateOptionsMenu();
            }
        }
    }
