/*
 * Holds the views of one settings row, found once when the holder is made so each bind only sets
 * text, icons and visibility. The view with id divider is the one the adapter shows or hides as
 * the check mark.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class SettingViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    View checkView;
    View rowView;

    public SettingViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.description);
        iconView = itemView.findViewById(R.id.icon_img);
        checkView = itemView.findViewById(R.id.divider);
        rowView = itemView.findViewById(R.id.root_row);
    }
}
