/*
 * Click handler for a built-in key style row that applies the style to the activity's
 * customizationInfo. It marks a built-in style as chosen and shows a view before checking the
 * position, so both happen even on a repeat click. For a new position, it looks up the style's
 * name and txt_color and takes the key text color either from the style or from the activity's
 * chosen color. It then records the style name, redraws the preview, rebinds views and clears the
 * custom row's highlight.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BuiltInKeyAdapter$2 implements View.OnClickListener {
    final CustomizationActivity$BuiltInKeyAdapter adapter;
    final RecyclerView$ViewHolder holder;

    CustomizationActivity$BuiltInKeyAdapter$2(CustomizationActivity$BuiltInKeyAdapter adapter, RecyclerView$ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.isBuiltInSelected = true;
        this.adapter.activity.findViewById(2131362848).setVisibility(0);
        int position = this.holder.getAdapterPosition();
        if(position != this.adapter.selectedIndex) {
            // -1 means the holder is no longer bound to a position.
            if(position == -1) {
                return;
            }

            this.adapter.selectedName = this.adapter.colorNames[position];
            CustomizationActivity$BuiltInKeyAdapter keyAdapter = this.adapter;
            keyAdapter.textColor = (Integer) CustomizationThemeObject.getStyleMap(keyAdapter.selectedName).get("txt_color");
            if(this.adapter.activity.customizationInfo.useStyleTextColor) {
                this.adapter.activity.textColorAdapter.setSelectedColor(this.adapter.textColor);
                this.adapter.activity.customizationInfo.keyTextColor = this.adapter.textColor;
            }
            else {
                // When the custom row is shown (count over 1), the previewed custom color becomes
                // the chosen text color.
                if(this.adapter.activity.btnCustomBgAdapter.getItemCount() > 1) {
                    this.adapter.activity.selectedColor = this.adapter.activity.previewColor;
                }

                this.adapter.activity.textColorAdapter.setSelectedColor(this.adapter.activity.selectedColor);
                this.adapter.activity.customizationInfo.keyTextColor = this.adapter.activity.selectedColor;
            }

            // setSelectedName finds the index for the name, reloads textColor and refreshes the
            // list.
            this.adapter.setSelectedName(this.adapter.selectedName);
            this.adapter.activity.customizationInfo.keyStyleName = this.adapter.colorNames[position];
            this.adapter.activity.customizationInfo.useBuiltInKeyStyle = true;
            this.adapter.activity.showAltKeyboardPreview();
            this.adapter.activity.bindInfoToViews();
            // Clears the custom key row's highlight so that only this list shows a selection.
            this.adapter.activity.btnCustomBgAdapter.setSelectedPosition(-1);
        }
    }
}
