/*
 * Shows the preset key styles named in CustomizationThemeObject and highlights the one chosen
 * through selectKey. keyDrawableIds and keyNames are parallel arrays indexed by position.
 * selectedTextColor is taken from the preset map's "txt_color" entry and decides the flag passed
 * to the highlight layer.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

class CustomizationActivity$BuiltInKeyAdapter extends RecyclerView.Adapter {
    final CustomizationActivity activity;

    int[] keyDrawableIds;
    String[] keyNames;

    String selectedKey;
    /**
     * Index into both preset arrays, or -1 when no preset is selected.
     */
    int selectedIndex;
    /**
     * Starts at -1; the highlight flag is set only while it is still -1.
     */
    int selectedTextColor;

    CustomizationActivity$BuiltInKeyAdapter(CustomizationActivity activity) {
        this.keyDrawableIds = CustomizationThemeObject.presetDrawableIds;
        this.keyNames = CustomizationThemeObject.presetNames;
        this.selectedKey = "";
        this.selectedIndex = -1;
        this.selectedTextColor = -1;
        this.activity = activity;
    }

    /**
     * A name that is not in keyNames still replaces selectedKey but leaves selectedIndex at its
     * previous value.
     */
    final void selectKey(String keyDrawableId) {
        this.selectedKey = keyDrawableId;

        for (int i = 0; i < this.keyNames.length; ++i) {
            if (this.keyNames[i].equals(this.selectedKey)) {
                this.selectedIndex = i;
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.keyDrawableIds.length;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView.findViewById(2131362372);
        CustomizationActivity activity = this.activity;
        Drawable drawable = activity.getResources().getDrawable(this.keyDrawableIds[position]);
        if (this.selectedIndex == position) {
            drawable = CustomThemeUtils.buildLayerDrawable(
                    activity, this.selectedTextColor == -1, drawable);
        }
        image.setImageDrawable(drawable);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        View view = layoutInflater.inflate(2131558541, parent, false);
        RecyclerView.ViewHolder holder = new CustomizationActivity$BuiltInKeyAdapter$1(view);
        // The text color is refreshed only when a holder is created, not when an existing holder
        // is rebound.
        if (this.selectedIndex != -1) {
            Map map = CustomizationThemeObject.getPresetMap(this.selectedKey);
            this.selectedTextColor = (int) ((Integer) map.get("txt_color"));
        }
        // The value 1 passed here marks this listener as the key list's own, separate from the
        // background list, which passes 0.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, 1));
        return holder;
    }

}
