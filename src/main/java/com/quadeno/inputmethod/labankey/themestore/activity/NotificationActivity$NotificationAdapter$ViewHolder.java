/*
 * Holds the views of one notification row and handles taps on it. onBindViewHolder assigns the
 * notification field, and onClick uses it to open the shared theme preview, then asks the adapter
 * to redraw this row.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.Notification;

class NotificationActivity$NotificationAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView titleView;
    ImageView iconView, unreadBadge;
    Notification notification;
    private NotificationActivity$NotificationAdapter adapter;

    public NotificationActivity$NotificationAdapter$ViewHolder(NotificationActivity$NotificationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.tv_notification_item);
        iconView = (ImageView) itemView.findViewById(R.id.icon_notification_item);
        unreadBadge = (ImageView) itemView.findViewById(R.id.unread_badge);


        // The whole row is clickable, not only the title or icon.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The notification's message text is passed to the preview screen as the theme id.
        ThemeSharedPreviewActivity.startWithId(adapter.activity, notification.getMessage());
        notification.setRead(false);
        // Rebinding this row lets onBindViewHolder refresh the unread badge from the
        // notification's current state.
        adapter.notifyItemChanged(getAdapterPosition());
    }
}
