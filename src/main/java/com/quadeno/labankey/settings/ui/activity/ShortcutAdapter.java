/*
 * Renders each ShortcutDefinition as a shortcut_list_row row and reuses recycled rows through a
 * ShortcutHolder kept in the view's tag.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;

import java.util.ArrayList;

class ShortcutAdapter extends ArrayAdapter<ShortcutDefinition> {
    final int layoutResId;

    /**
     * The raw list is expected to hold ShortcutDefinition items, because getItem results are read
     * as such.
     */
    public ShortcutAdapter(Context context, ArrayList list) {
        super(context, R.layout.shortcut_list_row, list);
        this.layoutResId = R.layout.shortcut_list_row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layoutResId,parent, false);
            holder = new ShortcutHolder();
            holder.wordText = (TextView)convertView.findViewById(R.id.position_word);
            holder.shortcutText = (TextView)convertView.findViewById(R.id.position_shortcut);
            convertView.setTag(holder);
        } else {
            // Every row inflated above gets its holder tag, so recycled rows always carry one.
            holder = (ShortcutHolder) convertView.getTag();
        }

        ShortcutDefinition shortcutItem = this.getItem(position);
        holder.wordText.setText(shortcutItem.word);
        holder.shortcutText.setText(shortcutItem.shortcut);
        return convertView;
    }
}
