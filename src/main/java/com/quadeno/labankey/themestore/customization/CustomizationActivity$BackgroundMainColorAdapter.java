/*
 * Backs a RecyclerView of main background color swatches, where position 0 opens a color picker
 * and each position p after it shows colors[p - 1]. selectColor looks up a color, prepends it to
 * the defaults when it is not found, and then refreshes the list. Binding builds a rounded
 * GradientDrawable per swatch, puts the checker drawable under translucent colors and wraps the
 * selected swatch in a highlight layer from CustomThemeUtils. Taps either open the picker, with
 * this adapter as the listener, or pass the tapped color to onColorPicked, which each subclass
 * must supply.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.ColorPickerDialogBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

abstract class CustomizationActivity$BackgroundMainColorAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, OnColorSelectedListener {
    int[] defaultColors;
    /**
     * Either the defaultColors array itself or a new array one element longer, with a custom color
     * in slot 0.
     */
    int[] colors;
    /**
     * Adapter position of the selected swatch (1 to colors.length), or -1 when none is chosen.
     */
    int selectedIndex = -1;
    boolean alphaEnabled;
    String title;
    /**
     * One checker instance is reused as the bottom layer of every translucent swatch.
     */
    BoringDrawable checkerDrawable = new CustomizationActivity$BackgroundMainColorAdapter$1(this);

    final CustomizationActivity activity;

    CustomizationActivity$BackgroundMainColorAdapter(
            CustomizationActivity activity, int[] colors, boolean alphaEnabled, String title) {
        this.activity = activity;
        this.defaultColors = colors;
        this.colors = colors;
        this.alphaEnabled = alphaEnabled;
        this.title = title;
    }

    /**
     * Example: with defaults {A, B}, calling selectColor(C) builds {C, A, B} and selects position
     * 1; calling selectColor(A) afterwards finds A at i = 1 and selects position 2.
     */
    final void selectColor(int color) {
        this.selectedIndex = -1;
        for (int i = 0; i < this.colors.length; ++i) {
            if (color == this.colors[i]) {
                this.selectedIndex = i + 1;
                break;
            }
        }
        if (this.selectedIndex < 0) {
            // Always built from the defaults, so at most one custom color is kept in front, and it
            // is replaced by the next unknown color.
            this.colors = new int[this.defaultColors.length + 1];
            this.colors[0] = color;
            this.selectedIndex = 1;
            System.arraycopy(this.defaultColors, 0, this.colors, 1, this.defaultColors.length);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Adds one slot for the picker entry at position 0.
        return colors.length + 1;
    }


    @Override
    public final void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder, int position) {
        CustomizationActivity$BackgroundItemViewHolder itemHolder =
                (CustomizationActivity$BackgroundItemViewHolder) holder;
        Drawable drawable;
        boolean isSelect = position == selectedIndex;
        if (position == 0) {
            drawable = activity.getResources().getDrawable(2131231928);
        } else {
            int color = colors[position - 1];
            GradientDrawable primaryDrawable = new GradientDrawable();
            primaryDrawable.setShape(GradientDrawable.RECTANGLE);
            primaryDrawable.setColor(color);
            primaryDrawable.setCornerRadius(this.activity.itemCornerRadius);
            // An outline keeps light swatches distinguishable from their surroundings.
            if (Colors.isLight(colors[position - 1])) {
                primaryDrawable.setStroke(3, Color.GRAY);
            }
            // A dark but mostly transparent color (alpha 160 or below) does not set the flag
            // passed to the highlight builder.
            boolean isDarkTint = Colors.isDark(colors[position - 1]) && Color.alpha(color) > 160;
            // Translucent colors are drawn over the checker pattern so that their alpha is
            // visible.
            if (Color.alpha(color) < 255) {
                if (isSelect) {
                    drawable =
                            CustomThemeUtils.buildLayerDrawable(
                                    activity, isDarkTint, checkerDrawable, primaryDrawable);
                } else {
                    drawable = new LayerDrawable(new Drawable[]{checkerDrawable, primaryDrawable});
                }
            } else {
                if (isSelect) {
                    drawable = CustomThemeUtils.buildLayerDrawable(activity, isDarkTint, primaryDrawable);
                } else {
                    drawable = primaryDrawable;
                }
            }
        }
        itemHolder.image.setImageDrawable(drawable);
        itemHolder.itemView.setTag(itemHolder);
        itemHolder.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an item, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position != selectedIndex) {
            if (position == 0) {
                ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(activity);
                // Needs a non-empty defaultColors whenever nothing is selected, because
                // defaultColors[0] becomes the starting color.
                builder.setInitialColor(selectedIndex == -1 ? defaultColors[0] : colors[selectedIndex - 1]);
                builder.setAlphaEnabled(alphaEnabled);
                builder.setTitle(title);
                builder.setOnColorSelectedListener(this);
                // A boolean resource chooses a centered PopupWindow over a dialog.
                boolean isTablet = activity.getResources().getBoolean(2131034137);
                if (isTablet) {
                    PopupWindow popup = builder.createPopupWindow();
                    popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {
                    builder.createDialog().show();
                }
            } else {
                int color = colors[position - 1];
                onColorPicked(color);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view =
                layoutInflater.inflate(2131558540, parent, false);
        return new CustomizationActivity$BackgroundItemViewHolder(view);
    }

    // Handles a tap on one of the listed colors.
    abstract void onColorPicked(int color);
}
