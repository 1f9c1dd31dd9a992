/*
 * Binds a list of Notification objects to rows inflated from item_notification. Each row shows its
 * message parsed as HTML and an icon chosen by notification type, tinted by whether the
 * notification is highlighted. The ViewHolders it creates handle taps and call back into
 * notifyItemChanged. The list from the load task is kept by reference, not copied.
 */
package com.quadeno.labankey.themestore.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.model.Notification;

import java.util.ArrayList;

class NotificationActivity$NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Package-private so the ViewHolder can use it as the context for opening the detail page.
     */
    final NotificationActivity activity;
    private ArrayList<Notification> notifications;

    NotificationActivity$NotificationAdapter(NotificationActivity notificationActivity, ArrayList<Notification> notifications) {
        this.activity = notificationActivity;
        this.notifications = notifications;
    }

    @Override
    public final int getItemCount() {
        return notifications.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notification notification;
        NotificationActivity$NotificationAdapter$ViewHolder viewHolder = (NotificationActivity$NotificationAdapter$ViewHolder) holder;
        notification = notifications.get(position);
        viewHolder.notification = notification;
        // Html.fromHtml means the server's message text is rendered with its markup, not shown as
        // literal tags.
        viewHolder.textView.setText(Html.fromHtml(notification.getMessage()));
        int type = notification.getType();
        AppCompatActivity activity = this.activity;
        boolean active = false;
        // Icons by type: 1 and 3 messenger, 2 social, 4 and 5 update, 6 to 8 new. For example, a
        // highlighted type 5 gets the update icon tinted teal, while a highlighted type 2 gets
        // primary dark. Types outside 1 to 8 set no image here.
        switch (type) {
            case 1:
            case 3:
                viewHolder.iconView.setImageResource(R.drawable.ic_notification_messenger);
                if (notification.isHighlight()) {
                    viewHolder.iconView.setColorFilter(activity.getResources().getColor(R.color.text_primary_dark));
                }
                break;
            case 2:
                viewHolder.iconView.setImageResource(R.drawable.ic_notification_social);
                if (notification.isHighlight()) {
                    viewHolder.iconView.setColorFilter(activity.getResources().getColor(R.color.text_primary_dark));
                }
                break;
            case 4:
            case 5:
                viewHolder.iconView.setImageResource(R.drawable.ic_notification_update);
                if (notification.isHighlight()) {
                    viewHolder.iconView.setColorFilter(activity.getResources().getColor(R.color.text_teal));
                }
                break;
            case 6:
            case 7:
            case 8:
                viewHolder.iconView.setImageResource(R.drawable.ic_notification_new);
                if (notification.isHighlight()) {
                    viewHolder.iconView.setColorFilter(activity.getResources().getColor(R.color.text_primary_dark));
                }
                break;
        }

        // The item view's activated state mirrors the highlight flag.
        View view = viewHolder.itemView;
        if (notification.isHighlight()) {
            active = true;
        }
        view.setActivated(active);
        // A non-highlighted row always ends up gray, whatever the switch above did. This also
        // resets a highlight tint left on a recycled holder.
        if (!notification.isHighlight()) {
            viewHolder.iconView.setColorFilter(activity.getResources().getColor(R.color.text_gray_dark));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_notification, parent, false);
        return new NotificationActivity$NotificationAdapter$ViewHolder(this, view);
    }

}
