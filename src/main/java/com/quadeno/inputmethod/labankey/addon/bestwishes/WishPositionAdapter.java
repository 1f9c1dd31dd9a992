/*
 * List adapter for the pronoun picker. Each option is shown capitalized, and the option equal to
 * the current pronoun gets the highlight colour and a tinted check icon. When boldFirst is set,
 * which is the portrait case, the first row is bold.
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

import java.util.ArrayList;

class WishPositionAdapter extends ArrayAdapter<String> {
    final Drawable checkIcon;
    final int selectedColor;
    final String selectedText;
    final boolean boldFirstItem;
    final WishDialogView dialog;

    WishPositionAdapter(WishDialogView dialogView, Context context, ArrayList<String> objects, String selectedValue, int color, boolean boldFirst) {
        super(context, android.R.layout.simple_list_item_1, objects);
        dialog = dialogView;
        this.selectedText = selectedValue;
        this.selectedColor = color;
        this.boldFirstItem = boldFirst;

        // mutate() gives this adapter its own drawable state, so the colour filter does not tint
        // other uses of the icon.
        checkIcon = dialogView.getResources().getDrawable(R.drawable.ic_check_white_24dp).mutate();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(i, view, viewGroup);
        textView.setText(WishDialogView.capitalize(getItem(i)));
        String item = getItem(i);
        // Matching is exact and case-sensitive against the uncapitalized item, so "em" matches
        // "em" but not "Em". Rows can be reused, so the non-matching branch resets the colour and
        // removes the icon.
        if (!item.equals(selectedText)) {
            textView.setTextColor(0xFF333333);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            textView.setTextColor(selectedColor);
            checkIcon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
        }
        if (boldFirstItem) {
            // The first entry is the edit entry
            textView.setTypeface(Typeface.DEFAULT, i == 0 ? Typeface.BOLD : Typeface.NORMAL);
        }
        return textView;
    }
}
