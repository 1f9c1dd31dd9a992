/*
 * Loads the user's theme-store notifications in the background and shows them as a list, an error
 * panel with a retry button, or an empty message. onCreate wires up the views and starts the first
 * load. LoadAllNotifications fetches the list on a thread pool and then picks one of three
 * outcomes in onPostExecute. A successful non-empty load attaches a NotificationAdapter and clears
 * the stored unread status. Tapping a row opens the theme preview (except for type 6), marks that
 * notification read and redraws the row. Only the task held in loadTask runs at a time: a new load
 * cancels it, and so does onDestroy.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.themestore.StoreApi.ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.Notification;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.util.ArrayList;

public class NotificationActivity extends TransitionActivity {
    View loadingView;
    RecyclerView recyclerView;
    View emptyView;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    View actionView;
    /**
     * Task currently loading, if any. AsyncTask skips onPostExecute once a task is cancelled, so
     * cancelling it stops a finished fetch from updating views of a closed or replaced load.
     */
    private LoadAllNotifications loadTask;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.text_title_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
            setSupportActionBar(toolbar);
        }

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, R.drawable.recyclerview_divider));

        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        titleView = findViewById(R.id.empty_title);
        subtitleView = findViewById(R.id.empty_subtitle);
        iconView = findViewById(R.id.empty_icon);
        actionView = findViewById(R.id.action_button);

        // The action button is only made visible in the failed-load panel, so a click here works
        // as a retry.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotifications();
            }
        });

        loadNotifications();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the previous task first so two fetches cannot race to fill the same views. It runs
     * on THREAD_POOL_EXECUTOR rather than the default serial executor.
     */
    final void loadNotifications() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAllNotifications(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the unread count and both unread flags kept by CheckUnreadNotifications. In this
     * class it is called only after a non-empty list has been shown.
     */
    public static void refreshNotificationStatus(Context context) {
        NewThemeStoreActivity.CheckUnreadNotifications.clearUnreadCount(context);
        NewThemeStoreActivity.CheckUnreadNotifications.disableUnread(context);
        NewThemeStoreActivity.CheckUnreadNotifications.disableUnreadItems(context);
    }

    /**
     * Holds the loader's own ArrayList instance, so setUnread on an item changes what the next
     * bind of that position reads.
     */
    static class NotificationAdapter extends RecyclerView.Adapter {
        private ArrayList<Notification> notifications;
        final NotificationActivity activity;

        NotificationAdapter(NotificationActivity activity, ArrayList<Notification> notifications) {
            this.activity = activity;
            this.notifications = notifications;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_notification_main, parent, false);
            return new NotificationHolder(this, view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NotificationHolder holder = (NotificationHolder) viewHolder;
            Notification notification = notifications.get(position);
            holder.notification = notification;

            // The message text is HTML markup and is rendered as styled text, not shown raw.
            holder.messageView.setText(Html.fromHtml(notification.getMessage()));
            // icon by notification type
            switch (notification.getType()) {
                case 1:
                case 3:
                    holder.iconView.setImageResource(R.drawable.ic_circle_blue_14dp);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.drawable.ic_circle_red_14dp);
                    break;
                case 4:
                case 5:
                    holder.iconView.setImageResource(R.drawable.ic_circle_green_14dp);
                    break;
                case 6:
                    holder.iconView.setImageResource(R.drawable.ic_circle_red_14dp);
                    break;
            }
            // The row's activated state mirrors the unread flag, which the click handler clears.
            holder.itemView.setActivated(notification.isUnread());
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        /**
         * Listens for clicks on the whole row. The notification field is replaced on every bind,
         * so a click acts on the item currently shown.
         */
        class NotificationHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            final NotificationAdapter adapter;
            TextView messageView;
            ImageView iconView;
            Notification notification;

            NotificationHolder(NotificationAdapter adapter, View view) {
                super(view);
                this.adapter = adapter;
                messageView = view.findViewById(R.id.title);
                iconView = view.findViewById(R.id.icon);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Type 6 opens nothing, and every other type opens the preview for its theme id.
                // In both cases the row is marked read below.
                if (notification.getType() != 6) {
                    ThemeSharedPreviewActivity.startWithThemeId(adapter.activity, notification.getThemeId());
                }
                notification.setUnread(false); // this notification is opened, we don't need unread state anymore
                // Rebinding the row makes onBindViewHolder reset its activated state from the
                // now-cleared unread flag.
                adapter.notifyItemChanged(getAdapterPosition());
            }
        }
    }

    /**
     * Runs the network fetch off the main thread. The result is kept in the notifications field
     * rather than returned, and onPostExecute reads that field.
     */
    static class LoadAllNotifications extends AsyncTask {
        final NotificationActivity activity;
        ArrayList<Notification> notifications;

        private LoadAllNotifications(NotificationActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides any earlier error panel, so on a retry the old message
            // disappears while the load runs.
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A null result counts as a failed load, while an empty list means there are no
            // notifications.
            notifications = ThemeStore.fetchNotifications(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            activity.loadingView.setVisibility(View.GONE);
            // Reuses the empty panel as an error view by filling it with the connection message,
            // showing the subtitle and the retry button, and setting a broken-image icon.
            if (notifications == null) {
                // loading failed
                activity.titleView.setText(R.string.theme_store_cannot_connect);
                activity.subtitleView.setText(R.string.theme_store_ensure_internet_connection);
                activity.subtitleView.setVisibility(View.VISIBLE);
                activity.actionView.setVisibility(View.VISIBLE);
                activity.iconView.setImageResource(R.drawable.ic_lk_broken_image_24px);
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                // Only a non-empty list gets an adapter and clears the unread status. An empty
                // list shows the all-notified message with the subtitle and the button hidden.
                if (notifications.size() > 0) {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.recyclerView.setAdapter(new NotificationAdapter(activity, notifications));
                    refreshNotificationStatus(activity);
                } else {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.titleView.setText(R.string.theme_store_all_notify);
                    activity.subtitleView.setVisibility(View.GONE);
                    activity.actionView.setVisibility(View.GONE);
                    activity.iconView.setImageResource(R.drawable.ic_notification_important_24px);
                }
            }
        }
    }
}
