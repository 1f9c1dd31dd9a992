/*
 * Holds one notification row's text and icon and handles taps on the whole row. A tap opens the
 * theme detail page unless the notification is type 6 or has an empty id. In every case it clears
 * the highlight and asks the adapter to rebind that row.
 */
package com.quadeno.labankey.themestore.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.model.Notification;

class NotificationActivity$NotificationAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView textView;
    ImageView iconView;
    /**
     * Set by the adapter in onBindViewHolder each time this holder is bound, and read by onClick.
     */
    Notification notification;
    final NotificationActivity$NotificationAdapter adapter;

    public NotificationActivity$NotificationAdapter$ViewHolder(NotificationActivity$NotificationAdapter notificationAdapter, View itemView) {
        super(itemView);
        this.adapter = notificationAdapter;
        textView = itemView.findViewById(2131363075);
        iconView = itemView.findViewById(2131362415);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int type = notification.getType();
        NotificationActivity$NotificationAdapter adapter = this.adapter;
        if (type != 6 && !TextUtils.isEmpty(notification.getId())) {
            // Open the detail page of the theme this notification refers to.
            ThemeDetailActivity.startForThemeId(adapter.activity, notification.getId(), "Notification");
        }
        // Clearing the flag changes only this in-memory object, and rebinding turns the icon gray
        // and the row's activated state off. A later reload takes the flag from the server again.
        notification.setHighlight(false);
        adapter.notifyItemChanged(getAdapterPosition());
    }
}
