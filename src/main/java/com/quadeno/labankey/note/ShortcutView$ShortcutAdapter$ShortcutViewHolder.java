/*
 * Holds one shortcut row's title and subtitle views, looked up by resource id once when the holder
 * is created, and gives both the scaled text size computed by the adapter.
 */
package com.quadeno.labankey.note;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ShortcutViewHolder
        extends RecyclerView.ViewHolder
{
    TextView subtitleView;
    TextView titleView;

    public ShortcutViewHolder(View view, float textSize)
    {
        super(view);
        TextView titleText = (TextView) view.findViewById(2131362503);
        titleView = titleText;
        TextView subtitleText = (TextView) view.findViewById(2131362502);
        subtitleView = subtitleText;
        titleView.setTextSize(0, textSize);
        subtitleView.setTextSize(0, textSize);
    }
}
