/*
 * Shows the user's notifications in a vertical RecyclerView, with a loading view and a shared
 * empty view that doubles as the error screen. onCreate wires the views and starts a
 * NotificationActivity$LoadAllNotifications task, which fills the package-private view fields once
 * the server replies. The retry button starts a fresh task through loadNotifications. Starting a
 * task cancels the one held in loadTask, and onDestroy cancels it too. showErrorState and
 * showEmptyState only fill the empty view's title, message, icon and retry button; the task
 * decides whether that view is visible.
 */
package com.quadeno.labankey.themestore.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;

public class NotificationActivity extends TransitionActivity {

    /**
     * Package-private, like loadingView and emptyView, because the load task sets their visibility
     * and the adapter directly.
     */
    RecyclerView recyclerView;
    private NotificationActivity$LoadAllNotifications loadTask;
    private TextView titleText;
    private TextView messageText;
    private ImageView iconView;
    private View retryButton;
    View loadingView;
    View emptyView;

    /**
     * Clears the unread badge state (count and both flags), e.g. after the user signs in again
     * (DriveAuthActivity).
     */
    public static void refreshNotificationStatus(Context context) {
        // These are the same three writes a successful non-empty load makes in
        // LoadAllNotifications.onPostExecute.
        MainActivity.CheckUnreadNotifications.saveUnreadCount(context, 0);
        PrefUtils.putBooleanSync(context, "key_unread_enable", false);
        PrefUtils.putBooleanSync(context, "key_unread_item_enable", false);
    }

    /**
     * Any running task is cancelled before it is replaced, so only the newest result reaches the
     * views. The task runs on the shared thread pool, not on AsyncTask's default serial executor.
     */
    public static void loadNotifications(NotificationActivity notificationActivity) {
        if (notificationActivity.loadTask != null) {
            notificationActivity.loadTask.cancel(true);
        }
        notificationActivity.loadTask = new NotificationActivity$LoadAllNotifications(notificationActivity);
        notificationActivity.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        setTitle(R.string.themeKeyboard_your_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow));
            setSupportActionBar(toolbar);
        }

        recyclerView = findViewById(R.id.themes_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.text_title);
        messageText = findViewById(R.id.text_message);
        iconView = findViewById(R.id.icon_image);
        retryButton = findViewById(R.id.button_retry);
        retryButton.setOnClickListener(v -> loadNotifications(this));
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NotificationActivity$LoadAllNotifications(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute from running against this destroyed activity's views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * The error screen shows the title, a visible error message, the retry button and a warning
     * icon.
     */
    static void showErrorState(NotificationActivity notificationActivity) {
        notificationActivity.titleText.setText(R.string.my_themes_empty_title);
        notificationActivity.messageText.setText(R.string.my_themes_error_message);
        notificationActivity.messageText.setVisibility(View.VISIBLE);
        notificationActivity.retryButton.setVisibility(View.VISIBLE);
        notificationActivity.iconView.setImageResource(R.drawable.ic_synchronize_warnings);
    }

    /**
     * The empty state hides the message and the retry button, so the empty view shows only the
     * title and the icon.
     */
    static void showEmptyState(NotificationActivity notificationActivity) {
        notificationActivity.titleText.setText(R.string.no_notification_title);
        notificationActivity.messageText.setVisibility(View.GONE);
        notificationActivity.retryButton.setVisibility(View.GONE);
        notificationActivity.iconView.setImageResource(R.drawable.ic_no_notification);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity. The call still falls through to
        // super.onOptionsItemSelected, whose return value is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
