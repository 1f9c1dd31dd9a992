/*
 * Array adapter for a string list that renders each value as a labelled row with an icon, tinting
 * the text and icon and setting the activated state for the one selected position.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomizationActivity$SoundAdapter extends ArrayAdapter<String> {

    /**
     * Highlighted row index; it starts at -1 so no row is selected, and subclasses set it
     * directly.
     */
    int selectedPosition;

    CustomizationActivity$SoundAdapter(Context context, String[] values) {
        super(context, 0, values);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        CustomizationActivity$SoundAdapter$SoundViewHolder SoundViewHolder;

        // A new row is inflated and tagged only when nothing is recycled; otherwise the holder
        // stored in the recycled view's tag is reused.
        if (convertView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(2131558718, null);
            SoundViewHolder = new CustomizationActivity$SoundAdapter$SoundViewHolder();
            SoundViewHolder.label = (TextView) rootView.findViewById(2131362866);
            SoundViewHolder.icon = (ImageView) rootView.findViewById(2131362865);
            rootView.setTag(SoundViewHolder);
        } else {
            rootView = convertView;
            SoundViewHolder = (CustomizationActivity$SoundAdapter$SoundViewHolder) convertView.getTag();
        }
        SoundViewHolder.label.setText((CharSequence) getItem(position));
        boolean selected = position == selectedPosition;
        // -1 and -16777216 are opaque white and opaque black as ARGB ints.
        SoundViewHolder.label.setTextColor(selected ? -1 : -16777216);
        SoundViewHolder.icon.setColorFilter(position != selectedPosition ? -7434605 : -1);
        SoundViewHolder.icon.getDrawable().mutate();
        rootView.setActivated(selected);
        return rootView;
    }

    /** Highlights the row whose value is value, or none when no row has it. */
    final void selectSound(String value) {
        int position = -1;
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(value, getItem(i))) {
                position = i;
                break;
            }
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
