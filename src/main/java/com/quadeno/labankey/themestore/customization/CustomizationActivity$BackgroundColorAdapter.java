/*
 * Feeds a RecyclerView of color swatches, where position 0 is a picker entry and each later
 * position p shows colors[p - 1]. selectColor marks a color as chosen, and when that color is not
 * in the list it builds a new list with it in front of the defaults. onBindViewHolder draws each
 * swatch as a rounded shape, layers the checker drawable under translucent colors and wraps the
 * selected swatch in a highlight layer. onClick either opens a color picker with this adapter as
 * its listener or hands the tapped color to the subclass through onColorPicked.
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

abstract class CustomizationActivity$BackgroundColorAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, OnColorSelectedListener {
    final CustomizationActivity activity;
    /**
     * The fixed starting list; colors is either this same array or a new array holding one extra
     * color in front of it.
     */
    int[] defaultColors;
    int[] colors;
    /**
     * Adapter position of the chosen swatch, from 1 to colors.length, or -1 for none; it is never
     * 0 because the picker entry cannot be selected.
     */
    int selectedIndex = -1;
    boolean alphaEnabled;
    String title;
    /**
     * A single instance shared as the bottom layer of every translucent swatch.
     */
    BoringDrawable checkerDrawable = new CustomizationActivity$BackgroundColorAdapter$1(this);

    CustomizationActivity$BackgroundColorAdapter(CustomizationActivity activity, int[] colors, boolean
            alphaEnabled, String title) {
        this.activity = activity;
        this.defaultColors = colors;
        this.colors = colors;
        this.alphaEnabled = alphaEnabled;
        this.title = title;
    }

    /**
     * Example: with defaults {A, B, C}, selectColor(D) finds nothing, so colors becomes {D, A, B,
     * C} and selectedIndex becomes 1; a later selectColor(B) finds it at i = 2 and sets
     * selectedIndex to 3.
     */
    final void selectColor(int color) {
        this.selectedIndex = -1;
        for (int i = 0; i < this.colors.length; i++) {
            if (color == this.colors[i]) {
                this.selectedIndex = i + 1;
                break;
            }
        }
        if (this.selectedIndex < 0) {
            // The new array is built from defaultColors rather than from colors, so a color
            // prepended earlier is dropped when a different unknown color arrives.
            int[] newColors = new int[this.defaultColors.length + 1];
            this.colors = newColors;
            this.colors[0] = color;
            this.selectedIndex = 1;
            System.arraycopy(this.defaultColors, 0, this.colors, 1, this.defaultColors.length);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing the old swatches until
     * something else refreshes it.
     */
    public final void resetColors() {
        this.colors = this.defaultColors;
        this.selectedIndex = -1;
    }

    @Override
    public final int getItemCount() {
        // One extra item for the picker entry at position 0.
        return this.colors.length + 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomizationActivity$BackgroundItemViewHolder itemHolder = (CustomizationActivity$BackgroundItemViewHolder) holder;
        boolean selected = position == this.selectedIndex;
        Drawable drawable;
        if (position == 0) {
            drawable = this.activity.getResources().getDrawable(2131231928);
        } else {
            int color = this.colors[position - 1];
            GradientDrawable gradient = new GradientDrawable();
            gradient.setShape(0);
            gradient.setColor(color);
            gradient.setCornerRadius(this.activity.itemCornerRadius);
            // Light colors get a thin 3-pixel outline so that their edge stays visible.
            if (Colors.isLight(this.colors[position - 1])) {
                gradient.setStroke(3, -7829368);
            }
            // The highlight flag is only set for a dark color whose alpha is above 160, so a faint
            // dark color is treated like a light one.
            boolean darkEnough = Colors.isDark(this.colors[position - 1]) && Color.alpha(color) > 160;
            // Any alpha below 255 puts the checker pattern underneath, which lets the swatch show
            // its transparency.
            if (Color.alpha(color) < 255) {
                if (selected) {
                    drawable = CustomThemeUtils.buildLayerDrawable(this.activity, darkEnough, this.checkerDrawable, gradient);
                } else {
                    drawable = new LayerDrawable(new Drawable[]{this.checkerDrawable, gradient});
                }
            } else if (selected) {
                drawable = CustomThemeUtils.buildLayerDrawable(this.activity, darkEnough, gradient);
            } else {
                drawable = gradient;
            }
        }
        itemHolder.image.setImageDrawable(drawable);
        itemHolder.itemView.setTag(itemHolder);
        itemHolder.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // Tapping a stale holder or the swatch that is already selected does nothing.
        if (position == RecyclerView.NO_POSITION || position == this.selectedIndex) {
            return;
        }
        if (position == 0) {
            ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(this.activity);
            // Seeds the picker with the selected color, or with defaultColors[0] when nothing is
            // selected, so defaultColors must hold at least one color.
            builder.setInitialColor(this.selectedIndex == -1 ? this.defaultColors[0] : this.colors[this.selectedIndex - 1]);
            builder.setAlphaEnabled(this.alphaEnabled);
            builder.setTitle(this.title);
            builder.setOnColorSelectedListener(this);
            // A boolean resource decides between a popup centered on the tapped view and a regular
            // dialog.
            boolean isTablet = this.activity.getResources().getBoolean(2131034137);
            if (isTablet) {
                PopupWindow popup = builder.createPopupWindow();
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
                return;
            } else {
                builder.createDialog().show();
                return;
            }
        } else {
            // Maps the position back to its array slot; selectedIndex is left as it is here.
            int color = this.colors[position - 1];
            onColorPicked(color);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View itemView = inflater.inflate(2131558522, parent, false);
        return new CustomizationActivity$BackgroundItemViewHolder(itemView);
    }

    // Handles a tap on one of the listed colors.
    abstract void onColorPicked(int color);
}
