/*
 * Feeds the sound grid with one cell per label, each showing the label over grid_item_selector and
 * drawing the cell at selectedPosition in the selected state. Callers move the highlight by
 * calling setSelectedPosition and then notifyDataSetChanged, as onSoundSelected does. getItem
 * returns null and getItemId returns 0, so clicks identify a cell only by its position.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class SoundSettingActivity$SoundAdapter extends BaseAdapter {
    private Context context;
    /**
     * An index outside 0 to sounds.length - 1, e.g. -1, highlights no cell.
     */
    private int selectedPosition;
    private final String[] sounds;

    public SoundSettingActivity$SoundAdapter(Context context, String[] sounds, int selectedPosition) {
        this.context = context;
        this.sounds = sounds;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return sounds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SoundViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_selection_item, null);
            holder = new SoundViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.grid_item_label);
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (SoundViewHolder) convertView.getTag();
        }
        // The label comes from the display array, whose positions are assumed to match the values
        // array used on selection.
        holder.label.setText(sounds[position]);
        holder.icon.setImageResource(R.drawable.grid_item_selector);
        // Both branches set the state explicitly because a recycled cell keeps the selected state
        // of its previous position.
        if(position == selectedPosition) {
            holder.icon.setSelected(true);
            holder.label.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holder.label.setSelected(false);
        }
        return convertView;
    }
}
