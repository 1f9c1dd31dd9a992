/*
 * Holds the views of one section header row. Only the title is used: the icon and action views are
 * hidden once when the holder is created, and the adapter's header binding sets only the title
 * text.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class ThemePackActivity$ThemeAdapter$ViewHolderHeader extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView iconView;
    TextView actionView;

    public ThemePackActivity$ThemeAdapter$ViewHolderHeader(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.header_title);
        iconView = itemView.findViewById(R.id.header_icon);
        actionView = itemView.findViewById(R.id.header_action);
        iconView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
    }
}
