/*
 * Lists typefaces for the font picker and highlights the chosen one. setSelectedFont maps a font
 * path to a position by searching Fonts.fontPaths, so the typeface list must be in the same order
 * as those paths. getView draws each row in its own typeface and colors it by whether it is
 * selected.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

class CustomizationActivity$FontAdapter extends ArrayAdapter<Typeface> {
    int selectedPosition;

    CustomizationActivity$FontAdapter(Context context, List<Typeface> typefaces) {
        super(context, 0, typefaces);
        this.selectedPosition = -1;
    }

    final void setSelectedFont(String font) {
        int index;
        // A null or empty font falls back to the first path, so position 0 is selected by default.
        if(TextUtils.isEmpty(font)) {
            font = Fonts.fontPaths[0];
        }

        // An unmatched path keeps the current selection, and notifyDataSetChanged runs only when
        // the position changes.
        int selected = this.selectedPosition;
        for(index = 0; index < Fonts.fontPaths.length; ++index) {
            if(TextUtils.equals(font, Fonts.fontPaths[index])) {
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
        CustomizationActivity$FontAdapter$FontViewHolder holder;
        // A new view gets a holder stored as its tag; a reused view reads that holder back.
        if(convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(2131558524, parent, false);
            holder = new CustomizationActivity$FontAdapter$FontViewHolder();
            holder.label = convertView.findViewById(2131362565);
            convertView.setTag(holder);
        }
        else {
            holder = (CustomizationActivity$FontAdapter$FontViewHolder) convertView.getTag();
        }

        holder.label.setTypeface(this.getItem(position));
        TextView label = holder.label;
        boolean selected = true;
        // Selected text gets color -1 and other rows -16777216; the activated state follows the
        // same check.
        int color = position == this.selectedPosition ? -1 : -16777216;
        label.setTextColor(color);
        if(position != this.selectedPosition) {
            selected = false;
        }

        convertView.setActivated(selected);

        return convertView;
    }
}
