/*
 * List adapter of typefaces that highlights one selected row; the selection is set by font path,
 * and row positions are assumed to follow the order of Fonts.fontPaths.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class CustomizationActivity$FontAdapter extends ArrayAdapter<Typeface> {

    /**
     * Index of the highlighted row; -1 means none, which holds until selectFont finds a match.
     */
    int selectedPosition;

    CustomizationActivity$FontAdapter(CustomizationActivity context, List<Typeface> objects) {
        super(context, 0, objects);
        selectedPosition = -1;
    }

    /**
     * A null or empty path is treated as fontPaths[0]. The lookup scans Fonts.fontPaths rather
     * than the adapter's typefaces, so index i there must be row i here. An unknown path leaves
     * the selection as it was.
     */
    final void selectFont(String font) {
        if (TextUtils.isEmpty(font)) {
            font = Fonts.fontPaths[0];
        }
        int position = selectedPosition;
        for (int i = 0; i < (Fonts.fontPaths.length); i++) {
            if (TextUtils.equals(font, Fonts.fontPaths[i])) {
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        CustomizationActivity$FontAdapter$FontViewHolder FontViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(2131558516, parent, false);
            FontViewHolder = new CustomizationActivity$FontAdapter$FontViewHolder();
            FontViewHolder.label = (TextView) convertView.findViewById(2131362866);
            convertView.setTag(FontViewHolder);
        } else {
            FontViewHolder = (CustomizationActivity$FontAdapter$FontViewHolder) convertView.getTag();
        }

        FontViewHolder.label.setTypeface(getItem(position));
        // The selected row gets white text and the activated state; every other row gets black
        // text.
        FontViewHolder.label.setTextColor((position == selectedPosition) ? Color.WHITE : Color.BLACK);
        boolean activated = position == selectedPosition;
        convertView.setActivated(activated);
        return convertView;
    }

}
