/*
 * Drives a picker for key backgrounds with one fixed entry at position 0 and, once showCustomItem
 * raises customItemCount to 1, a custom entry at position 1 that previews the current custom key
 * drawable. The adapter reads and writes the activity's customizationInfo, lastInfo, previewColor
 * and selectedColor directly. It clears builtInKeyAdapter's selection when the custom entry is
 * shown, so the two pickers do not both show a highlight. refreshCustomState switches between
 * custom and built-in key styling. It either moves the key text color into the color fields and
 * shows the custom entry, or restores saved settings or reapplies the built-in style, and both
 * paths end by redrawing the preview and rebinding views.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView$Adapter;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BtnCustomBgAdapter extends RecyclerView$Adapter {
    /**
     * Only 0 or 1 in this code; getItemCount adds one for the fixed entry, so the list has a
     * single row until showCustomItem sets this to 1.
     */
    int customItemCount = 0;
    /**
     * -1 means no row is highlighted; otherwise the bound row at this position is wrapped by
     * createLayeredIcon.
     */
    int selectedPosition = -1;
    final CustomizationActivity activity;

    private CustomizationActivity$BtnCustomBgAdapter(CustomizationActivity activity) {
        super();
        this.activity = activity;
    }

    // Lets the activity reach the private constructor.
    CustomizationActivity$BtnCustomBgAdapter(CustomizationActivity activity, byte dummy) {
        this(activity);
    }

    /**
     * Only view type 1 is bound here; the fixed entry at position 0 gets its image once, in
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView$ViewHolder viewHolder, int position) {
        CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder holder = (CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder)viewHolder;
        if(this.getItemViewType(position) != 0) {
            int viewType = this.getItemViewType(position);
            if(viewType == 1) {
                float density = this.activity.getResources().getDisplayMetrics().density;
                // Each bind of the custom row copies previewColor into keyTextColor, so binding
                // changes the stored text color as a side effect.
                this.activity.customizationInfo.keyTextColor = this.activity.previewColor;
                // Corner radius is 4 dp and border width is keyBorderWidth dp, both turned into
                // pixels with the screen density; for example, density 2.75 gives an 11 px radius.
                Drawable drawable = CustomizationFactory.createButtonDrawable(this.activity,
                        this.activity.customizationInfo.keyColor, 4f * density,
                        this.activity.customizationInfo.keyBorderWidth * density,
                        this.activity.customizationInfo.keyBorderColor, this.activity.customizationInfo.keyAlpha,
                        this.activity.customizationInfo.keyShape);
                // Fixed pixel bounds, not scaled by density.
                drawable.setBounds(0, 0, 100, 100);
                boolean darkBackground = true;
                if(this.selectedPosition == position) {
                    Drawable[] layers = new Drawable[1];
                    layers[0] = drawable;
                    // The flag passed to createLayeredIcon is false for a light key color and true
                    // otherwise.
                    if(Colors.isLight(this.activity.customizationInfo.keyColor)) {
                        darkBackground = false;
                    }

                    drawable = CustomThemeUtils.createLayeredIcon(this.activity, darkBackground, layers);
                }

                holder.imageView.setImageDrawable(drawable);
            }
        }

    }

    /**
     * Rebinds every row through notifyDataSetChanged; -1 clears the highlight, as
     * BuiltInKeyAdapter's click handler does.
     */
    final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One fixed row plus the custom row when shown, so 1 or 2.
        return this.customItemCount + 1;
    }

    /**
     * Clears the built-in key selection before adding and selecting the custom row at position 1.
     */
    @SuppressLint(value={"StaticFieldLeak"}) final void showCustomItem() {
        this.activity.builtInKeyAdapter.clearSelection();
        this.customItemCount = 1;
        this.selectedPosition = 1;
        this.notifyDataSetChanged();
    }

    /**
     * Both branches first hide one view, show another and call an activity helper with false, and
     * both end with showAltKeyboardPreview and then bindInfoToViews, so the preview is redrawn
     * before views are rebound from the updated info.
     */
    final void refreshCustomState(boolean custom) {
        this.activity.findViewById(2131362302).setVisibility(8);
        this.activity.findViewById(2131362296).setVisibility(0);
        CustomizationActivity.access$3900(this.activity, false);
        if(custom) {
            this.activity.isBuiltInSelected = false;
            this.activity.customizationInfo.useStyleTextColor = false;
            CustomizationActivity customizationActivity = this.activity;
            // Chained assignment: keyTextColor becomes both previewColor and selectedColor.
            customizationActivity.selectedColor = customizationActivity.previewColor = this.activity.customizationInfo.keyTextColor;
            this.showCustomItem();
            // Hidden here; the built-in branch and BuiltInKeyAdapter's click handler show it
            // again.
            this.activity.findViewById(2131362848).setVisibility(8);
        }
        else {
            if(!this.activity.isBuiltInSelected) {
                // No built-in style picked: restore the saved key settings.
                this.activity.customizationInfo.keyPressedColor = this.activity.lastInfo.keyPressedColor;
                this.activity.customizationInfo.keyBorderWidth = this.activity.lastInfo.keyBorderWidth;
                this.activity.customizationInfo.keyShape = this.activity.lastInfo.keyShape;
                this.activity.customizationInfo.keyBorderColor = this.activity.lastInfo.keyBorderColor;
                this.activity.customizationInfo.keyColor = this.activity.lastInfo.keyColor;
                this.activity.customizationInfo.keyTextColor = this.activity.lastInfo.keyTextColor;
                this.activity.customizationInfo.keyAlpha = this.activity.lastInfo.keyAlpha;
                this.activity.customizationInfo.functionKeyColor = this.activity.lastInfo.functionKeyColor;
                this.activity.customizationInfo.functionKeyBorderWidth = this.activity.lastInfo.functionKeyBorderWidth;
                this.activity.customizationInfo.functionKeyBorderColor = this.activity.lastInfo.functionKeyBorderColor;
                this.activity.customizationInfo.functionKeyTextColor = this.activity.lastInfo.functionKeyTextColor;
                this.activity.customizationInfo.functionKeyAlpha = this.activity.lastInfo.functionKeyAlpha;
                this.activity.customizationInfo.spaceKeyColor = this.activity.lastInfo.spaceKeyColor;
                this.activity.customizationInfo.spaceKeyTextColor = this.activity.lastInfo.spaceKeyTextColor;
                this.activity.customizationInfo.functionKeyShape = this.activity.lastInfo.functionKeyShape;
                this.activity.customizationInfo.overlayColor = this.activity.lastInfo.overlayColor;
                this.activity.customizationInfo.dividerColor = this.activity.lastInfo.dividerColor;
                this.activity.customizationInfo.accentColor = this.activity.lastInfo.accentColor;
                this.activity.customizationInfo.hintColor = this.activity.lastInfo.hintColor;
                CustomizationActivity customizationActivity = this.activity;
                customizationActivity.previewColor = customizationActivity.lastInfo.keyTextColor;
            }
            else {
                // A built-in style is selected, so it is applied again and its text color is
                // checked.
                this.activity.customizationInfo.useBuiltInKeyStyle = true;
                // The text color is reset from selectedColor unless the style's own text color is
                // in use and the custom row is shown; with only the fixed row (count 1), it is
                // reset either way.
                if(!this.activity.customizationInfo.useStyleTextColor || this.activity.btnCustomBgAdapter.getItemCount() == 1) {
                    // If neither a text color nor a background color has been chosen (both -1),
                    // selectedColor falls back to -16777216 and the style's text color is no
                    // longer used.
                    if(this.activity.selectedColor == -1 && this.activity.customizationInfo.backgroundColor == -1) {
                        this.activity.customizationInfo.useStyleTextColor = false;
                        this.activity.selectedColor = -16777216;
                    }

                    this.activity.textColorAdapter.setSelectedColor(this.activity.selectedColor);
                    CustomizationActivity customizationActivity = this.activity;
                    // previewColor and keyTextColor both take selectedColor, which keeps the
                    // preview in step with the text color picker.
                    customizationActivity.previewColor = customizationActivity.customizationInfo.keyTextColor = this.activity.selectedColor;
                }

                this.activity.findViewById(2131362848).setVisibility(0);
            }
        }

        this.activity.showAltKeyboardPreview();
        this.activity.bindInfoToViews();
    }

    @Override
    public RecyclerView$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder holder;
        // Type 0 uses its own layout and a fixed image. Type 1 uses the same layout as
        // BuiltInKeyAdapter's rows and gets its image in onBindViewHolder. Each type has its own
        // click listener class.
        if(viewType != 0) {
            holder = new CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(this, this.activity.getLayoutInflater().inflate(2131558549, parent, false));
            holder.itemView.setOnClickListener(new CustomizationActivity$BtnCustomBgAdapter$2(this));
        }
        else {
            holder = new CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(this, this.activity.getLayoutInflater().inflate(2131558550, parent, false));
            holder.imageView.setImageResource(2131231125);
            holder.itemView.setOnClickListener(new CustomizationActivity$BtnCustomBgAdapter$1(this));
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; any other position, meaning the custom row, is type 1.
        return position == 0 ? 0 : 1;
    }
}
