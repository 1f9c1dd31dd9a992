/*
 * Drives the custom key-style list and the edit mode around it, reading and writing the activity's
 * customization, savedInfo and key text color fields. The list has a fixed entry at position 0
 * and, after selectCustomItem, a second entry at position 1 that previews the current key look.
 * applyCustomColor chooses the key text colors, saves a CustomizationInfo in savedInfo and
 * switches the activity into edit mode. toggleEditMode leaves edit mode, and then either keeps the
 * current look, switches to a built-in key, or restores the key settings from savedInfo. Both
 * methods end with applyCustomization followed by refreshPreview, so the preview always reflects
 * the changed fields.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class CustomizationActivity$BtnCustomBgAdapter extends RecyclerView.Adapter {
    final CustomizationActivity activity;
    /**
     * Adapter position drawn with the highlight layer, or -1 for none.
     */
    int selectedPosition;
    /**
     * Either 0 or 1, the number of entries after the fixed entry at position 0.
     */
    private int customItems;

    CustomizationActivity$BtnCustomBgAdapter(CustomizationActivity activity) {
        this.activity = activity;
        this.selectedPosition = -1;
        this.customItems = 0;
    }

    /**
     * Black text is only chosen when there is no custom item yet, a background gradient is on, and
     * both bgColor and keyTextColor equal -1. Otherwise customKeyTextColor is used when it is
     * non-zero, and white is used for both key and suggestion text when it is zero.
     */
    public static void applyCustomColor(CustomizationActivity$BtnCustomBgAdapter adapter) {
        adapter.activity.findViewById(2131363187).setVisibility(View.GONE);
        if (adapter.customItems == 0
                && adapter.activity.customization.hasBgGradient
                && adapter.activity.customization.bgColor == -1
                && adapter.activity.customization.keyTextColor == -1) {
            adapter.activity.customization.keyTextColor = Color.BLACK;
            adapter.activity.customization.suggestionTextColor = Color.BLACK;
        } else {
            if (adapter.activity.customKeyTextColor != 0) {
                adapter.activity.customization.keyTextColor = adapter.activity.customKeyTextColor;
            } else {
                adapter.activity.customization.keyTextColor = Color.WHITE;
                adapter.activity.customization.suggestionTextColor = Color.WHITE;
            }
        }
        // Runs after the text colors are set, so the saved state already holds them; the restore
        // branch of toggleEditMode reads it back.
        adapter.activity.savedInfo = new CustomizationInfo(adapter.activity.customization);
        adapter.activity.findViewById(2131362464).setVisibility(View.VISIBLE);
        adapter.activity.findViewById(2131362460).setVisibility(View.GONE);
        adapter.activity.setEditMode(true);
        // The built-in key is turned off before the apply call, so the preview shows the custom
        // key drawing.
        adapter.activity.customization.buildinKeyEnabled = false;
        adapter.activity.applyCustomization();
        adapter.activity.refreshPreview();
    }

    /**
     * Clears the built-in key highlight first, so that only one list shows a selection, and then
     * adds and highlights the custom entry at position 1.
     */
    final void selectCustomItem() {
        this.activity.builtInKeyAdapter.selectedIndex = -1;
        this.activity.builtInKeyAdapter.notifyDataSetChanged();
        this.customItems = 1;
        this.selectedPosition = 1;
        this.notifyDataSetChanged();
    }

    /**
     * When cancelled is true, the current key text color is kept as both the built-in and the
     * custom text color, and the custom entry is selected.
     */
    final void toggleEditMode(boolean cancelled) {
        this.activity.findViewById(2131362464).setVisibility(View.GONE);
        this.activity.findViewById(2131362460).setVisibility(View.VISIBLE);
        this.activity.setEditMode(false);
        if (cancelled) {
            this.activity.builtInKeySelected = false;
            this.activity.customization.buildinKeyDefaultTxtColor = false;
            this.activity.builtInKeyTextColor = this.activity.customization.keyTextColor;
            this.activity.customKeyTextColor = this.activity.builtInKeyTextColor;
            selectCustomItem();
            activity.findViewById(2131363187).setVisibility(View.GONE);
        } else if (this.activity.builtInKeySelected) {
            this.activity.customization.buildinKeyEnabled = true;
            if (!this.activity.customization.buildinKeyDefaultTxtColor
                    || this.activity.customKeyAdapter.getItemCount() == 1) {
                // When both the built-in text color and bgColor equal -1, the text color is
                // changed to black and the default flag is cleared.
                if (this.activity.builtInKeyTextColor == -1 && this.activity.customization.bgColor == -1) {
                    this.activity.customization.buildinKeyDefaultTxtColor = false;
                    this.activity.builtInKeyTextColor = Color.BLACK;
                }

                // The keyTextColor adapter is updated first, so that its swatch list highlights
                // the color being applied.
                this.activity.keyTextColorAdapter.selectColor(this.activity.builtInKeyTextColor);
                this.activity.customKeyTextColor = this.activity.builtInKeyTextColor;
                this.activity.customization.keyTextColor = this.activity.customKeyTextColor;
            }
            activity.findViewById(2131363187).setVisibility(View.VISIBLE);
        } else {
            // With no built-in key chosen, every key, function key, space key, suggestion and
            // popup setting is put back to the values held in savedInfo.
            this.activity.customization.keySize = this.activity.savedInfo.keySize;
            this.activity.customization.cornerRadius = this.activity.savedInfo.cornerRadius;
            this.activity.customization.shadowSize = this.activity.savedInfo.shadowSize;
            this.activity.customization.strokeSize = this.activity.savedInfo.strokeSize;

            this.activity.customization.keyBgColor = this.activity.savedInfo.keyBgColor;
            this.activity.customization.keyTextColor = this.activity.savedInfo.keyTextColor;
            this.activity.customization.keyStrokeColor = this.activity.savedInfo.keyStrokeColor;

            this.activity.customization.hasFuncKey = this.activity.savedInfo.hasFuncKey;
            this.activity.customization.funcKeyBgColor = this.activity.savedInfo.funcKeyBgColor;
            this.activity.customization.funcKeyTextColor = this.activity.savedInfo.funcKeyTextColor;
            this.activity.customization.funcKeyStrokeColor = this.activity.savedInfo.funcKeyStrokeColor;

            this.activity.customization.hasSpaceKey = this.activity.savedInfo.hasSpaceKey;
            this.activity.customization.spaceKeyBgColor = this.activity.savedInfo.spaceKeyBgColor;
            this.activity.customization.spaceKeyTextColor = this.activity.savedInfo.spaceKeyTextColor;
            this.activity.customization.spaceKeyStrokeColor = this.activity.savedInfo.spaceKeyStrokeColor;

            this.activity.customization.suggestionBgColor = this.activity.savedInfo.suggestionBgColor;
            this.activity.customization.suggestionTextColor = this.activity.savedInfo.suggestionTextColor;

            this.activity.customization.popupBgColor = this.activity.savedInfo.popupBgColor;
            this.activity.customization.popupTextColor = this.activity.savedInfo.popupTextColor;

            this.activity.customKeyTextColor = this.activity.savedInfo.keyTextColor;
        }

        this.activity.applyCustomization();
        this.activity.refreshPreview();
    }

    @Override
    public int getItemCount() {
        // The fixed entry plus 0 or 1 custom entries.
        return this.customItems + 1;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The fixed entry at position 0 keeps the image set when it was created, so only the
        // custom entry is drawn here.
        if (getItemViewType(position) != 0) {
            CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder itemHolder = (CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder) holder;
            float density = this.activity.getResources().getDisplayMetrics().density;
            // Binding also writes customKeyTextColor into customization.keyTextColor, so every
            // rebind resets that field.
            this.activity.customization.keyTextColor = this.activity.customKeyTextColor;
            // The corner radius and the 4 are scaled by screen density, while stroke and shadow
            // sizes are passed as stored.
            Drawable keyDrawable = CustomizationFactory.createButtonDrawable(this.activity,
                    this.activity.customization.keyBgColor,
                    density * 4,
                    density * this.activity.customization.cornerRadius,
                    this.activity.customization.strokeSize,
                    this.activity.customization.keyStrokeColor,
                    this.activity.customization.shadowSize);
            // The key drawable gets fixed 100 by 100 bounds before it is layered.
            keyDrawable.setBounds(0, 0, 100, 100);
            Drawable drawable;
            if (this.selectedPosition == position) {
                // The highlight flag is set for key backgrounds that Colors does not count as
                // light.
                drawable = CustomThemeUtils.buildLayerDrawable(
                        this.activity, !Colors.isLight(this.activity.customization.keyBgColor), keyDrawable);
            } else {
                drawable = keyDrawable;
            }
            itemHolder.image.setImageDrawable(drawable);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        RecyclerView.ViewHolder holder;
        if (viewType != 0) {
            View view = layoutInflater.inflate(2131558541, parent, false);
            holder = new CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(view);
            // The listener is given 1 for the custom entry and 0 for the fixed entry, so it can
            // tell the two apart.
            holder.itemView.setOnClickListener(new AdapterClickListener(1, this));
        } else {
            View view = layoutInflater.inflate(2131558542, parent, false);
            holder = new CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(view);
            ((ImageView) view.findViewById(2131362372)).setImageResource(2131231179);
            holder.itemView.setOnClickListener(new AdapterClickListener(0, this));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 has view type 0; every other position has type 1.
        return position == 0 ? 0 : 1;
    }
}
