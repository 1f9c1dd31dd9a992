/*
 * Lists built-in key styles, with one image per entry of CustomizationThemeObject.styleResIds.
 * colorIds and colorNames come from CustomizationThemeObject and are used as parallel arrays: a
 * row's index picks both its image and its style name. textColor caches the selected style's
 * txt_color. Selection is kept both as selectedIndex and as selectedName; setSelectedName derives
 * the index from the name, while clearSelection resets only the index.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView$Adapter;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BuiltInKeyAdapter extends RecyclerView$Adapter {
    final CustomizationActivity activity;
    int[] colorIds;
    String[] colorNames;
    int selectedIndex;
    String selectedName;
    /**
     * -1 until a style is selected; onBindViewHolder tells createLayeredIcon whether it is still
     * -1.
     */
    int textColor;

    private CustomizationActivity$BuiltInKeyAdapter(CustomizationActivity activity) {
        super();
        this.colorIds = CustomizationThemeObject.styleResIds;
        this.colorNames = CustomizationThemeObject.styleNames;
        this.selectedName = "";
        this.selectedIndex = -1;
        this.textColor = -1;
        this.activity = activity;
    }

    // Lets the activity reach the private constructor.
    CustomizationActivity$BuiltInKeyAdapter(CustomizationActivity activity, byte dummy) {
        this(activity);
    }

    final void clearSelection() {
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Linear search over colorNames. An unknown name leaves selectedIndex and textColor unchanged,
     * but the name is still stored and the list refreshed.
     */
    final void setSelectedName(String name) {
        this.selectedName = name;
        int index;
        for(index = 0; index < this.colorNames.length; ++index) {
            if(this.colorNames[index].equals(this.selectedName)) {
                this.selectedIndex = index;
                this.textColor = (Integer) CustomizationThemeObject.getStyleMap(this.selectedName).get("txt_color");
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView$ViewHolder holder = new CustomizationActivity$BuiltInKeyAdapter$1(this, this.activity.getLayoutInflater().inflate(2131558549, parent, false));
        // Reloads textColor from selectedName whenever a holder is created while a row is
        // selected.
        if(this.selectedIndex != -1) {
            this.textColor = (Integer) CustomizationThemeObject.getStyleMap(this.selectedName).get("txt_color");
        }

        holder.itemView.setOnClickListener(new CustomizationActivity$BuiltInKeyAdapter$2(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView$ViewHolder holder, int position) {
        ImageView view = holder.itemView.findViewById(2131362214);
        Drawable drawable = this.activity.getResources().getDrawable(this.colorIds[position]);
        if(this.selectedIndex == position) {
            Drawable[] layers = new Drawable[1];
            layers[0] = drawable;
            // The flag is true only when textColor is -1.
            drawable = CustomThemeUtils.createLayeredIcon(this.activity, this.textColor == -1, layers);
        }

        view.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        // The row count follows colorIds, and colorNames is indexed with the same positions.
        return this.colorIds.length;
    }
}
