/*
 * Lists sound choices as strings and highlights the selected one. setSelectedValue asks
 * SettingsValues.getSoundIndex for a value's position and refreshes only when it changes. getView
 * reuses row views through a tagged holder and colors the label, icon and activated state by
 * selection. EffectAdapter extends this class and replaces the value matching.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.SettingsValues;

class CustomizationActivity$SoundAdapter extends ArrayAdapter<String> {
    int selectedPosition;

    CustomizationActivity$SoundAdapter(Context context, String[] values) {
        super(context, 0, values);
        this.selectedPosition = -1;
    }

    public void setSelectedValue(String value) {
        this.getContext();
        // The position comes from the app's resources, not from the adapter's items, so it matches
        // the rows only if the values follow the order getSoundIndex uses.
        int index = SettingsValues.getSoundIndex(this.getContext().getResources(), value);
        if(index != this.selectedPosition) {
            this.selectedPosition = index;
            this.notifyDataSetChanged();
        }
    }

    @Override
    @NonNull public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CustomizationActivity$SoundAdapter$SoundViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(2131558666, null);
            holder = new CustomizationActivity$SoundAdapter$SoundViewHolder();
            holder.label = convertView.findViewById(2131362565);
            holder.icon = convertView.findViewById(2131362564);
            convertView.setTag(holder);
        }
        else {
            holder = (CustomizationActivity$SoundAdapter$SoundViewHolder) convertView.getTag();
        }

        holder.label.setText(this.getItem(position));
        boolean selected = true;
        if(position != this.selectedPosition) {
            selected = false;
        }

        TextView label = holder.label;
        // Selected row: label -1 and icon tint -1. Other rows: label -16777216 and icon tint
        // -7434605.
        int color = selected ? -1 : -16777216;
        label.setTextColor(color);
        ImageView icon = holder.icon;
        color = position != this.selectedPosition ? -7434605 : -1;
        icon.setColorFilter(color);
        holder.icon.getDrawable().mutate();
        convertView.setActivated(selected);

        return convertView;
    }
}
