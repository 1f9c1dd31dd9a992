/*
 * Holds one theme cell of the grid and toggles that theme's selection when its thumbnail is
 * tapped. The adapter sets themeInfo during binding. A tap adds the theme to, or removes it from,
 * the activity's shared selectedThemes list and shows or hides the check mark directly, without
 * notifying the adapter. Clicks on the menu and add buttons are registered with this listener, but
 * only the thumbnail leads to any action.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ThemeInfo;

class ThemePackActivity$ThemeAdapter$ViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ThemePackActivity$ThemeAdapter adapter;
    TextView titleView;
    ImageView thumbnailView;
    ImageView addButton;
    ThemeInfo themeInfo;
    ImageView menuButton;
    ImageView checkMark;

    ThemePackActivity$ThemeAdapter$ViewHolderNormal(ThemePackActivity$ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = itemView.findViewById(R.id.text1);
        thumbnailView = itemView.findViewById(R.id.image1);
        ImageView iconView = itemView.findViewById(R.id.icon);
        addButton = itemView.findViewById(R.id.button1);
        checkMark = itemView.findViewById(R.id.checkmark);
        menuButton = itemView.findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == thumbnailView) {
            // Membership decides the toggle; contains and remove rely on ThemeInfo equality, and
            // remove takes out only the first match.
            if ((adapter.activity.selectedThemes.contains(themeInfo))) {
                adapter.activity.selectedThemes.remove(themeInfo);
                checkMark.setVisibility(View.GONE);
            } else {
                adapter.activity.selectedThemes.add(themeInfo);
                checkMark.setVisibility(View.VISIBLE);
            }
        }
    }
}
