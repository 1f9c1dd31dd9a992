/*
 * Sound-list adapter variant whose rows show a separate display label for each value and a fixed
 * icon, with the selection set by value through selectItem.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class CustomizationActivity$EffectAdapter extends CustomizationActivity$SoundAdapter {

    /**
     * Display text parallel to the adapter values: row i shows labels[i], so this array must be at
     * least as long as the values array.
     */
    String[] labels;

    CustomizationActivity$EffectAdapter(Context context, String[] array, String[] labels) {
        super(context, array);
        this.labels = labels;
    }

    /**
     * Selects the first row whose value equals text. If nothing matches, the current selection
     * stays, and the list is refreshed only when the selected row actually changes.
     */
    public final void selectItem(String text) {
        int position = selectedPosition;
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(text, getItem(i))) {
                position = i;
                break;
            }
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public final View getView(int position, View backing, ViewGroup parent) {
        View convertView = super.getView(position, backing, parent);
        CustomizationActivity$SoundAdapter$SoundViewHolder SoundViewHolder = (CustomizationActivity$SoundAdapter$SoundViewHolder) convertView.getTag();
        boolean selected = position == selectedPosition;
        convertView.setActivated(selected);
        SoundViewHolder.label.setText(labels[position]);
        SoundViewHolder.icon.setImageResource(2131231195);
        SoundViewHolder.icon.setColorFilter((position != selectedPosition) ? -7434605 : -1);
        SoundViewHolder.icon.getDrawable().mutate();
        return convertView;
    }
}
