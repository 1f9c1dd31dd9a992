package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ThemeInfo;

/**
 * Type 0 and 1 take a built-in adapter with a ViewHolder as item. Any other type takes a
 * ThemeAdapter with a section name string.
 */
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
        boolean changed = false;
        switch (type) {
            case 0:
                CustomizationActivity$BuiltInBgAdapter adapter0
                        = (CustomizationActivity$BuiltInBgAdapter)adapter;
                RecyclerView.ViewHolder item0 = (RecyclerView.ViewHolder)item;

                CustomizationActivity activity0 = adapter0.activity;
                // The preview is shown on every click, even when the selection does not change.
                activity0.showPreview(activity0.findViewById(R.id.main_keyboard_view), true);

                // getAdapterPosition returns -1 while the holder has no valid position. Such
                // clicks, and clicks on the already selected item, change nothing.
                int adapterPosition = item0.getAdapterPosition();
                if (adapterPosition != adapter0.selectedIndex && adapterPosition != RecyclerView.NO_POSITION) {
                    adapter0.setSelected(adapterPosition);
                    adapter0.applyBuiltInBackground(adapterPosition);
                }
                break;
            case 1:
                CustomizationActivity$BuiltInKeyAdapter adapter1
                        = (CustomizationActivity$BuiltInKeyAdapter)adapter;
                RecyclerView.ViewHolder holder1 = (RecyclerView.ViewHolder)item;
                CustomizationActivity activity1 = adapter1.activity;
                // The flag and the visible color container are set on every click, before the
                // position check.
                activity1.builtInKeySelected = true;
                activity1.findViewById(R.id.key_color_choose_container).setVisibility(View.VISIBLE);

                int adapterPosition1 = holder1.getAdapterPosition();
                if (adapterPosition1 != adapter1.selectedIndex && adapterPosition1 != RecyclerView.NO_POSITION) {
                    // keyNames is indexed by adapter position, so it needs an entry for every item
                    // the adapter shows.
                    adapter1.selectedKey = adapter1.keyNames[adapterPosition1];
                    String keyTypeName = "txt_color";
                    // The preset map for the chosen key must hold an Integer under "txt_color".
                    adapter1.selectedTextColor = (Integer)CustomizationThemeObject.getPresetMap(
                            adapter1.selectedKey).get(keyTypeName);
                    // The key set's own text colour is used while the theme keeps the default text
                    // colour; otherwise the custom colour stays, when the custom list has one.
                    activity1.builtInKeyTextColor = adapter1.selectedTextColor;
                    activity1.customization.buildinKeyEnabled = true;
                    activity1.customization.buildinKeyName = adapter1.selectedKey;
                    if (activity1.customization.buildinKeyDefaultTxtColor) {
                        activity1.customization.keyTextColor = adapter1.selectedTextColor;
                    } else if (activity1.customKeyAdapter.getItemCount() > 1) {
                        activity1.customization.keyTextColor = activity1.customKeyTextColor;
                    }
                    adapter1.selectKey(adapter1.selectedKey);
                    activity1.applyThemeChanges();
                    activity1.updateKeyboardPreview();
                    CustomizationActivity$BtnCustomBgAdapter adapter2 = activity1.customKeyAdapter;
                    // Picking a built-in key clears every selection in the custom-background list.
                    adapter2.selectedPosition = -1;
                    adapter2.notifyDataSetChanged();
                }
                break;
            default:
                ThemePackActivity$ThemeAdapter thmAdapter = (ThemePackActivity$ThemeAdapter)adapter;
                String section = (String)item;
                ThemePackActivity pa = thmAdapter.activity;
                // Select every theme of the section; if all were already selected, deselect them instead.
                for (ThemeInfo theme : pa.themesBySection.get(section)) {
                    // themesBySection must have an entry for this section.
                    if (!pa.selectedThemes.contains(theme)) {
                        pa.selectedThemes.add(theme);
                        changed = true;
                    }
                }
                // changed stays false only when every theme of the section was already selected.
                // An empty section also leaves it false, and the removal loop then does nothing.
                if (!changed) {
                    for (ThemeInfo theme : pa.themesBySection.get(section)) {
                        pa.selectedThemes.remove(theme);
                    }
                }
                if (pa.themeAdapter != null) {
                    pa.themeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
