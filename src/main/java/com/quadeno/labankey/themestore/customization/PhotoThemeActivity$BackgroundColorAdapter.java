/*
 * Feeds the horizontal background colour list. Position 0 is a picker tile, and positions 1..n
 * show colors[position - 1] as rounded swatches, with the selected one decorated by
 * CustomThemeUtils. A tap on a swatch calls onColorSelected with its colour, while a tap on
 * position 0 opens the colour picker, as a dialog or as a centred popup on tablets, with this
 * adapter as its listener. onColorSelected is left to subclasses, and PhotoThemeActivity's
 * subclass updates colors and selectedPosition there and then refreshes the list.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.ColorPickerDialogBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

@SuppressWarnings("SameParameterValue")
abstract class PhotoThemeActivity$BackgroundColorAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, OnColorSelectedListener {
    /**
     * colors starts as the same array as defaultColors; the shown code replaces it and never
     * writes into it, so defaultColors stays the base list.
     */
    int[] colors, defaultColors;
    /**
     * One transparency-pattern drawable, shared by every translucent swatch as the layer under its
     * colour.
     */
    BoringDrawable selectedDrawable = new PhotoThemeActivity$BackgroundColorAdapter$1(this);
    boolean showAlphaSlider;
    String title;
    /**
     * Adapter position of the selected swatch, or -1 when none is selected; onClick ignores a tap
     * on this position.
     */
    int selectedPosition = -1;
    final PhotoThemeActivity activity;

    PhotoThemeActivity$BackgroundColorAdapter(PhotoThemeActivity activity, int[] colors, String title) {
        this.activity = activity;
        this.defaultColors = colors;
        this.colors = colors;
        this.showAlphaSlider = true;
        this.title = title;
    }

    @Override
    public int getItemCount() {
        // Adds one item for the picker tile at position 0.
        return this.colors.length + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = activity.getLayoutInflater().inflate(R.layout.cpt_background_thumbnail, parent, false);
        return new PhotoThemeActivity$BackgroundItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoThemeActivity$BackgroundItemViewHolder vh = (PhotoThemeActivity$BackgroundItemViewHolder) holder;
        boolean selected = position == selectedPosition;
        Drawable drawable;
        if (position == 0) {
            drawable = activity.getResources().getDrawable(R.drawable.color_picker_bg);
        } else {
            final int color = this.colors[position - 1];

            GradientDrawable colorLayer = new GradientDrawable();
            colorLayer.setShape(GradientDrawable.RECTANGLE);
            (colorLayer).setColor(color);
            (colorLayer).setCornerRadius(activity.cornerRadius);

            // Light colours get a 3 px grey stroke so the swatch edge stays visible.
            final boolean isMoreLight = Colors.isLight(this.colors[position - 1]);
            if (isMoreLight) {
                (colorLayer).setStroke(3, Color.GRAY);
            }
            // isMoreDark holds only for dark colours with alpha above 160, and it is passed on to
            // buildSelectedDrawable.
            boolean isMoreDark = Colors.isDark(this.colors[position - 1]) && Color.alpha(color) > 160;

            // Translucent colours (alpha below 255) are layered over selectedDrawable so their
            // transparency shows; opaque colours use the colour layer alone.
            if (Color.alpha(color) < 255) {
                drawable = selected ? CustomThemeUtils.buildSelectedDrawable(activity, isMoreDark, selectedDrawable, colorLayer)
                        : new LayerDrawable(new Drawable[]{selectedDrawable, colorLayer});
            } else {
                drawable = colorLayer;
                if (selected) {
                    drawable = CustomThemeUtils.buildSelectedDrawable(activity, isMoreDark, colorLayer);
                }
            }
        }
        vh.thumbnail.setImageDrawable(drawable);
        // The holder is stored as the view's tag so onClick can read its current adapter position.
        vh.itemView.setTag(vh);
        vh.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) v.getTag();
        final int position = vh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
            return;
        }
        if (position == 0) {
            ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(activity);
            // With no selection the picker starts at defaultColors[0]; otherwise it starts at the
            // selected swatch's colour.
            builder.setInitialColor(selectedPosition == -1 ? defaultColors[0] : colors[selectedPosition - 1]);
            builder.setAlphaEnabled(showAlphaSlider);
            builder.setTitle(title);
            builder.setOnColorSelectedListener(this);
            // Tablets show the picker as a popup centred over the window of the tapped view; other
            // devices get a dialog.
            if (activity.getResources().getBoolean(R.bool.tablet)) {
                builder.createPopupWindow().showAtLocation(v, Gravity.CENTER, 0, 0);
                return;
            }
            builder.createDialog().show();
            return;
        }
        onColorSelected(this.colors[position - 1]);
    }
}
