/*
 * Turns a list of strings into single-line list rows. Each row shows its item capitalized by
 * WishDialogView.capitalize. The row equal to selectedText gets the selected color and a check
 * icon on its right, tinted the same color. The first row can also be made bold.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

import java.util.List;

@SuppressWarnings("WeakerAccess")
class PronounAdapter extends ArrayAdapter<String> {
    final WishDialogView owner;
    final int selectedColor;
    final String selectedText;
    final boolean boldFirst;

    final Drawable checkIcon;

    PronounAdapter(WishDialogView owner, Context context, List<String> data,
                   String selectedText, int selectedColor, boolean boldFirst) {
        super(context, android.R.layout.simple_list_item_1, data);
        this.owner = owner;
        // mutate() gives this adapter its own drawable state, so the color filter set in getView
        // does not tint other copies of the same resource.
        this.checkIcon = owner.getResources().getDrawable(R.drawable.ic_check_black_24dp).mutate();
        this.selectedText = selectedText;
        this.selectedColor = selectedColor;
        this.boldFirst = boldFirst;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(WishDialogView.capitalize(getItem(position)));
        if (getItem(position).equals(selectedText)) {
            tv.setTextColor(selectedColor);
            checkIcon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
        } else {
            // Rows are recycled through convertView, so a row that was once selected must have its
            // color and icon reset here.
            tv.setTextColor(0xFF333333);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (boldFirst) {
            // Both styles are set so a recycled first row does not stay bold.
            tv.setTypeface(Typeface.DEFAULT, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        }
        return tv;
    }
}
