/*
 * Variant of SoundAdapter that shows a separate label per value and one fixed icon for every row.
 * Selection matches values by string equality against the adapter's own items, instead of
 * SoundAdapter's sound index lookup. getView lets SoundAdapter inflate and fill the row first,
 * then replaces its label and icon.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class CustomizationActivity$EffectAdapter extends CustomizationActivity$SoundAdapter {
    String[] labels;

    CustomizationActivity$EffectAdapter(Context context, String[] values, String[] labels) {
        super(context, values);
        this.labels = labels;
    }

    /**
     * A value not in the list keeps the current selection, and the list is refreshed only when the
     * position changes.
     */
    @Override
    public final void setSelectedValue(String value) {
        int selected = this.selectedPosition;
        int index;
        for(index = 0; index < this.getCount(); ++index) {
            if(TextUtils.equals(value, this.getItem(index))) {
                selected = index;
                break;
            }
        }

        if(selected != this.selectedPosition) {
            this.selectedPosition = selected;
            this.notifyDataSetChanged();
        }
    }

    @Override
    @NonNull public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        CustomizationActivity$SoundAdapter$SoundViewHolder holder = (CustomizationActivity$SoundAdapter$SoundViewHolder)convertView.getTag();
        boolean activated = false;
        boolean selected = true;
        if(position == this.selectedPosition) {
            activated = true;
        }

        convertView.setActivated(activated);

        // labels is indexed by position, so it must be at least as long as the values.
        holder.label.setText(this.labels[position]);
        holder.icon.setImageResource(2131231138);
        ImageView icon = holder.icon;
        if(position != this.selectedPosition) {
            selected = false;
        }

        // The selected row's icon is tinted -1 and every other row's -7434605, the same values
        // SoundAdapter uses.
        int color = selected ? -1 : -7434605;
        icon.setColorFilter(color);
        holder.icon.getDrawable().mutate();
        return convertView;
    }
}
