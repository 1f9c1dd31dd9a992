/*
 * RecyclerView adapter that turns a list of Notification objects into rows. Each row has an
 * HTML-parsed title, a type-based icon and an unread badge. onCreateViewHolder inflates the row
 * layout and builds a ViewHolder that keeps a link to this adapter, so a click can reach the
 * activity and request a row refresh.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.Notification;

import java.util.ArrayList;

class NotificationActivity$NotificationAdapter extends RecyclerView.Adapter {
    final NotificationActivity activity;

    private ArrayList<Notification> notifications;

    /**
     * Keeps the given list reference; the item count follows that list.
     */
    public NotificationActivity$NotificationAdapter(NotificationActivity activity, ArrayList notifications) {
        super();
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notification_list_item, parent, false);
        NotificationActivity$NotificationAdapter$ViewHolder holder = new NotificationActivity$NotificationAdapter$ViewHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationActivity$NotificationAdapter$ViewHolder viewHolder = (NotificationActivity$NotificationAdapter$ViewHolder) holder;

        Notification notification = notifications.get(position);
        viewHolder.notification = notification;
        // The title is parsed as HTML, so markup in the text is rendered as styled text.
        viewHolder.titleView.setText(Html.fromHtml(notification.getTitle()));
        // Icon depends on the notification type
        switch(notification.getType()) {
            case 1:
            case 3:
                viewHolder.iconView.setImageResource(2130838787);
                break;
            case 2:
                viewHolder.iconView.setImageResource(2130838654);
                break;
            case 4:
            case 5:
                viewHolder.iconView.setImageResource(2130838789);
                break;
            default:
                break;
        }
        viewHolder.unreadBadge.setVisibility(notification.isRead() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Reads the size of the held list each time it is called.
        return notifications.size();
    }
}
