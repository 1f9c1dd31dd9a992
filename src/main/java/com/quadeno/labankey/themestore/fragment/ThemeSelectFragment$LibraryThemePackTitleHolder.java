/*
 * Caches four child views of a list row (title, description, icon and action image), looked up
 * once by id so that binding code can set them without searching the view tree again.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ThemeSelectFragment$LibraryThemePackTitleHolder extends RecyclerView.ViewHolder
{
    TextView descView;
    TextView titleView;
    ImageView actionView;
    ImageView iconView;

    public ThemeSelectFragment$LibraryThemePackTitleHolder(View view)
    {
        super(view);
        titleView = (TextView)view.findViewById(2131363112);
        descView = (TextView)view.findViewById(2131363115);
        iconView = (ImageView)view.findViewById(2131362440);
        actionView = (ImageView)view.findViewById(2131362435);
    }
}
