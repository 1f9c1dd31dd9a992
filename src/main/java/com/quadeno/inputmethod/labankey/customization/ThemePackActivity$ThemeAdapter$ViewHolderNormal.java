/*
 * Holds the views of one theme cell and toggles that theme's selection when its thumbnail is
 * tapped. ThemeAdapter sets themeInfo and itemPosition on each bind. The click handler then adds
 * themeInfo to, or removes it from, the activity's selectedThemes and shows or hides the selected
 * mark directly, without waiting for a rebind.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class ThemePackActivity$ThemeAdapter$ViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView nameText;
    ImageView thumbnail;
    ImageView extraIcon;
    ImageView removeButton;
    ImageView selectedMark;
    ImageView actionButton;
    int itemPosition;
    ThemeInfo themeInfo;
    final ThemePackActivity$ThemeAdapter adapter;

    ThemePackActivity$ThemeAdapter$ViewHolderNormal(ThemePackActivity$ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.nameText = itemView.findViewById(R.id.text_name);
        this.thumbnail = itemView.findViewById(R.id.img_thumb);
        this.extraIcon = itemView.findViewById(R.id.img_extra);
        this.removeButton = itemView.findViewById(R.id.btn_remove);
        this.selectedMark = itemView.findViewById(R.id.img_selected);
        this.actionButton = itemView.findViewById(R.id.btn_more);
        // The action and remove buttons share this listener, but onClick acts only when the
        // thumbnail is the clicked view, so taps on them change nothing.
        this.actionButton.setOnClickListener(this);
        this.thumbnail.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
    }

    public void onClick(View view) {
        // The mark is updated here as well as in binding, because no notify call follows this
        // toggle.
        if (view == this.thumbnail) {
            if (this.adapter.activity.selectedThemes.contains(this.themeInfo)) {
                this.adapter.activity.selectedThemes.remove(this.themeInfo);
                this.selectedMark.setVisibility(View.GONE);
            } else {
                this.adapter.activity.selectedThemes.add(this.themeInfo);
                this.selectedMark.setVisibility(View.VISIBLE);
            }
        }

    }
}
