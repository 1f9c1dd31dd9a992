/*
 * View holder for section header rows: the constructor looks up the title, subtitle and two icon
 * views by id in the item view once and keeps them, with the owning adapter, in package-visible
 * fields for the code that binds the row.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.quadeno.inputmethod.labankey.R;

public class ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader extends RecyclerView$ViewHolder {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    TextView titleView;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView subtitleView;

    public ThemeSelectFragment$ThemeSelectedAdapter$ViewHolderHeader(ThemeSelectFragment$ThemeSelectedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.section_title);
        // Field names and ids differ: leftIcon holds manage_options and rightIcon holds
        // action_back.
        this.leftIcon = itemView.findViewById(R.id.manage_options);
        this.rightIcon = itemView.findViewById(R.id.action_back);
        this.subtitleView = itemView.findViewById(R.id.section_sub_title);
    }
}
