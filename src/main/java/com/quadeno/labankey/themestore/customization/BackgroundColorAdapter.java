/*
 * Shows a strip of background swatches where adapter position 0 is a gear button that opens a
 * color picker and each later position shows displayColors[position - 1]. onBindViewHolder builds
 * each swatch's drawable, and onClick either opens the picker or passes the tapped color to
 * onColorSelected. selectedIndex holds the chosen adapter position, with -1 meaning none, and both
 * methods rely on that offset of one.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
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

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.ColorPickerDialogBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;

// position 0 => color picker button
// position > 0 => displayColors[position - 1]
abstract class BackgroundColorAdapter extends RecyclerView.Adapter implements View.OnClickListener, OnColorSelectedListener {

    /**
     * Adapter position of the chosen item, not an index into displayColors; position 3 means
     * displayColors[2].
     */
    int selectedIndex = -1;
    int[] colors, displayColors;
    /**
     * Passed to the picker as setAllowAlpha, so true lets the user pick translucent colors.
     */
    boolean pickerEnabled;
    String pickerTitle;

    final PhotoThemeActivity activity;

    /**
     * Draws a rounded tile pattern behind translucent swatches so their transparency is visible.
     * The paint and rectangle are created on the first draw and reused on later draws.
     */
    BoringDrawable backgroundDrawable = new BoringDrawable() {

        Paint paint;
        RectF bounds;
        @Override
        public void draw(Canvas canvas) {
            if (paint == null){
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(new BitmapShader(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.bg_tile)).getBitmap(),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            if (bounds == null){
                Rect origin = getBounds();
                bounds = new RectF(origin.left, origin.top, origin.right, origin.bottom);
            }

            // activity.density used as the corner radius gives a corner of one density-independent
            // pixel, matching the color swatches.
            canvas.drawRoundRect(bounds, activity.density, activity.density, paint);
        }
    };

    BackgroundColorAdapter(PhotoThemeActivity activity, int[] colors, String title) {
        this.activity = activity;
        this.colors = colors;
        // displayColors starts out as the same array as colors.
        this.displayColors = colors;
        this.pickerEnabled = true;
        this.pickerTitle = title;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        return new BackgroundItemViewHolder(layoutInflater.inflate(R.layout.item_background, parent, false));
    }

    @Override
    public int getItemCount() {
        // The extra item is the picker button at position 0.
        return displayColors.length + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BackgroundItemViewHolder colorHolder = (BackgroundItemViewHolder) holder;

        boolean chosen = position == this.selectedIndex;
        int color;
        Drawable drawable;
        if (position == 0){
            // button
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_gear);
        } else {
            // color
            color = displayColors[position - 1];
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setShape(GradientDrawable.RECTANGLE);
            colorDrawable.setColor(color);
            colorDrawable.setCornerRadius(activity.density);
            // A gray 3-pixel outline keeps light swatches visible against the list background.
            if (Colors.isLight(displayColors[position - 1])){
                colorDrawable.setStroke(3, Color.GRAY);
            }
            // The dark icon set is used only for dim colors that are mostly opaque; a dim color
            // with alpha 100 still gets the light icons because the tile shows through.
            boolean useDarkIconSet = Colors.isDim(displayColors[position - 1]) && Color.alpha(color) > 160;
            // Any alpha below 255 stacks the color over the tiled background; opaque colors are
            // used directly.
            if (Color.alpha(color) < 255){
                // translucent color drawn over the tiled background
                if (chosen){
                    drawable = CustomThemeUtils.createLayeredIconDrawable(activity,
                            useDarkIconSet, backgroundDrawable, colorDrawable);
                } else {
                    drawable = new LayerDrawable(new Drawable[]{
                            backgroundDrawable,
                            colorDrawable
                    });
                }
            } else {
                if (chosen){
                    drawable = CustomThemeUtils.createLayeredIconDrawable(activity,
                            useDarkIconSet, colorDrawable);
                } else {
                    drawable = colorDrawable;
                }
            }

        }
        colorHolder.imageView.setImageDrawable(drawable);
        // The tag lets onClick find this holder and read its current adapter position.
        colorHolder.itemView.setTag(colorHolder);
        colorHolder.itemView.setOnClickListener(BackgroundColorAdapter.this);
    }


    @Override
    public void onClick(View view) {
        final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // Ignores taps on items being removed or laid out, and taps on the item already chosen.
        if (position == RecyclerView.NO_POSITION || position == selectedIndex) {
            return;
        }
        if (position == 0) {
            // button
            ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(this.activity)
                    .setInitialColor(this.selectedIndex == -1 ? colors[0] : displayColors[this.selectedIndex - 1])
                    .setAllowAlpha(pickerEnabled)
                    .setTitle(pickerTitle)
                    .setColorSelectedListener(this);

            // A resource flag decides between showing the picker in a centered popup and in a
            // dialog.
            if (this.activity.getResources().getBoolean(R.bool.custom_color_picker)){
                PopupWindow pickerPopup = builder.buildPopup();
                pickerPopup.showAtLocation(view, Gravity.CENTER, 0 , 0);
            } else {
                builder.buildDialog().show();
            }

        } else {
            onColorSelected(displayColors[position - 1]);
        }
    }
}
