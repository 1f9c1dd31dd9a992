/*
 * Turns each ShortcutDefinition into a list row by inflating the shortcut item layout and caching
 * its two text views in a holder kept as the view's tag. Recycled rows reuse that holder, so each
 * getView call only sets the word and shortcut texts.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;

import java.util.ArrayList;

/**
 * Adapter for the list of shortcut definitions.
 */
class ShortcutManagerActivity$ShortcutAdapter extends ArrayAdapter<ShortcutDefinition> {
    /**
     * Kept so getView can inflate the same layout the superclass was given.
     */
    final int layoutId;

    public ShortcutManagerActivity$ShortcutAdapter(final Context context,
                           final ArrayList<ShortcutDefinition> shortcuts) {
        super(context, R.layout.labankey_shortcut_item,
                shortcuts);
        this.layoutId = R.layout.labankey_shortcut_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShortcutManagerActivity$ShortcutHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Passing false keeps the row unattached; the parent only supplies layout parameters.
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new ShortcutManagerActivity$ShortcutHolder();
            holder.wordText = convertView.findViewById(R.id.user_dictionary_word_text);
            holder.shortcutText = convertView.findViewById(R.id.user_dictionary_shortcut_text);

            // Storing the holder on the view lets later reuse skip both findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ShortcutManagerActivity$ShortcutHolder) convertView.getTag();
        }

        final ShortcutDefinition shortcut = getItem(position);
        holder.wordText.setText(shortcut.word);
        holder.shortcutText.setText(shortcut.shortcut);

        return convertView;
    }
}
