/*
 * Handles a click on a list item for one of three adapters, chosen by the type code. Type 0
 * selects a built-in background and shows the keyboard preview. Type 1 selects a built-in key set,
 * sets the theme's key text colour, and clears the selection in the custom key list. Any other
 * value toggles the selection of every theme in one section of the theme pack screen. For types 0
 * and 1 the item is the clicked view holder; for the rest it is a section name string.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ThemeInfo;

final class ItemClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter adapter;

    public final Object item;

    public final int type;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Records whether the section pass added any theme; only the default branch reads it.
        boolean changed = false;
        switch (type) {
            case 0:
                CustomizationActivity$BuiltInBgAdapter bgAdapter
                        = (CustomizationActivity$BuiltInBgAdapter)adapter;
                RecyclerView.ViewHolder bgHolder = (RecyclerView.ViewHolder)item;

                CustomizationActivity bgActivity = bgAdapter.activity;
                // The preview is shown on every click, including a click on the item that is
                // already selected.
                bgActivity.showPreview(bgActivity.findViewById(R.id.main_keyboard_view), true);

                int adapterPosition = bgHolder.getAdapterPosition();
                // Skips a click on the selected item and a holder no longer bound to a position
                // (NO_POSITION, -1), which would otherwise be used as a list index.
                if (adapterPosition != bgAdapter.selectedIndex && adapterPosition != RecyclerView.NO_POSITION) {
                    bgAdapter.setSelected(adapterPosition);
                    bgAdapter.applyBuiltInBackground(adapterPosition);
                }
                break;
            case 1:
                CustomizationActivity$BuiltInKeyAdapter keyAdapter
                        = (CustomizationActivity$BuiltInKeyAdapter)adapter;
                RecyclerView.ViewHolder keyHolder = (RecyclerView.ViewHolder)item;
                CustomizationActivity keyActivity = keyAdapter.activity;
                // Marks built-in mode, which lets a later click on the custom key entry in
                // AdapterClickListener switch back.
                keyActivity.builtInKeySelected = true;
                keyActivity.findViewById(R.id.key_color_choose_container).setVisibility(View.VISIBLE);

                int keyPosition = keyHolder.getAdapterPosition();
                if (keyPosition != keyAdapter.selectedIndex && keyPosition != RecyclerView.NO_POSITION) {
                    keyAdapter.selectedKey = keyAdapter.keyNames[keyPosition];
                    String keyTypeName = "txt_color";
                    // Reads the text colour from the chosen key set's preset under the "txt_color"
                    // key.
                    keyAdapter.selectedTextColor = (Integer)CustomizationThemeObject.getPresetMap(
                            keyAdapter.selectedKey).get(keyTypeName);
                    // The key set's own text colour is used while the theme keeps the default text
                    // colour; otherwise the custom colour stays, when the custom list has one.
                    keyActivity.builtInKeyTextColor = keyAdapter.selectedTextColor;
                    keyActivity.customization.buildinKeyEnabled = true;
                    keyActivity.customization.buildinKeyName = keyAdapter.selectedKey;
                    if (keyActivity.customization.buildinKeyDefaultTxtColor) {
                        keyActivity.customization.keyTextColor = keyAdapter.selectedTextColor;
                    } else if (keyActivity.customKeyAdapter.getItemCount() > 1) {
                        keyActivity.customization.keyTextColor = keyActivity.customKeyTextColor;
                    }
                    keyAdapter.selectKey(keyAdapter.selectedKey);
                    keyActivity.applyThemeChanges();
                    keyActivity.updateKeyboardPreview();
                    CustomizationActivity$BtnCustomBgAdapter customKeyAdapter = keyActivity.customKeyAdapter;
                    // -1 clears the custom key list's selection, the counterpart of
                    // AdapterClickListener resetting the built-in index.
                    customKeyAdapter.selectedPosition = -1;
                    customKeyAdapter.notifyDataSetChanged();
                }
                break;
            default:
                ThemePackActivity$ThemeAdapter thmAdapter = (ThemePackActivity$ThemeAdapter)adapter;
                String section = (String)item;
                ThemePackActivity pa = thmAdapter.activity;
                // Select every theme of the section; if all were already selected, deselect them instead.
                for (ThemeInfo theme : pa.themesBySection.get(section)) {
                    if (!pa.selectedThemes.contains(theme)) {
                        pa.selectedThemes.add(theme);
                        changed = true;
                    }
                }
                // The deselect pass runs only when the first pass added nothing, that is, when
                // every theme in the section was already selected. For example, in a section of 3
                // themes with 2 selected, a click selects the third and leaves all 3 selected.
                if (!changed) {
                    for (ThemeInfo theme : pa.themesBySection.get(section)) {
                        pa.selectedThemes.remove(theme);
                    }
                }
                // When themeAdapter is null, the selection still changes but the list is not
                // refreshed.
                if (pa.themeAdapter != null) {
                    pa.themeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
