/*
 * Holds the views of a section header row in the theme grid. The icon and subtitle are hidden in
 * the constructor so only the title shows; ThemeAdapter fills in the title and a toggle-all click
 * listener.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class ThemePackActivity$ThemeAdapter$ViewHolderHeader extends RecyclerView.ViewHolder {
    final ThemePackActivity$ThemeAdapter adapter;
    TextView title;
    ImageView icon;
    TextView subtitle;

    public ThemePackActivity$ThemeAdapter$ViewHolderHeader(ThemePackActivity$ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.title = itemView.findViewById(R.id.text_header);
        this.icon = itemView.findViewById(R.id.img_header);
        this.subtitle = itemView.findViewById(R.id.text_subtitle);
        this.icon.setVisibility(View.GONE);
        this.subtitle.setVisibility(View.GONE);
    }
}
