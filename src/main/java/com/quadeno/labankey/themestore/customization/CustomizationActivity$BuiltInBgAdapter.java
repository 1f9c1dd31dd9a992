/*
 * Lists a fixed set of built-in background images as small rounded previews and applies the tapped
 * one as the keyboard background. bitmapIds and previewIds are parallel arrays, so index i gives
 * the full image and its thumbnail, and both must have the same length. applyBuiltInBackground
 * decodes the full image, takes one color from it, saves it to a file and writes the resulting Uri
 * and colors into the activity's customization. Taps are routed through ItemClickListener, and
 * selectedIndex controls which preview gets the highlight layer.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.utils.BitmapUtils;

class CustomizationActivity$BuiltInBgAdapter extends RecyclerView.Adapter {

    int[] previewIds;

    final CustomizationActivity activity;
    int[] bitmapIds;
    /**
     * Position of the highlighted preview, or -1 for none.
     */
    int selectedIndex = -1;

    CustomizationActivity$BuiltInBgAdapter(CustomizationActivity activity) {
        this.bitmapIds = new int[]{2131231497, 2131231501, 2131231503, 2131231505, 2131231507, 2131231509,
                2131231511, 2131231513, 2131231515, 2131231498, 2131231517, 2131231521, 2131231523, 2131231525,
                2131231527, 2131231529, 2131231531, 2131231533, 2131231535, 2131231518};
        this.previewIds = new int[]{2131231500, 2131231502, 2131231504, 2131231506, 2131231508, 2131231510,
                2131231512, 2131231514, 2131231516, 2131231499, 2131231520, 2131231522, 2131231524, 2131231526,
                2131231528, 2131231530, 2131231532, 2131231534, 2131231536, 2131231519};

        this.activity = activity;
    }

    void applyBuiltInBackground(int position) {
        CustomizationActivity activity = this.activity;
        // The full image is decoded with 1600 and 1600 passed as the size arguments, rather than
        // using the thumbnail.
        Bitmap bitmap = BitmapUtils.decodeResource(
                activity.getResources(), this.bitmapIds[position], 1600, 1600);
        int color = CustomizationFactory.extractColor(bitmap);
        // The file name is the current time in milliseconds, so each apply writes a new file.
        Uri bgUri = BitmapUtils.saveBitmap(
                activity, bitmap, String.valueOf(System.currentTimeMillis()), false);
        // When saving fails, the customization is left unchanged, but the bitmap is still recycled
        // below.
        if (bgUri != null) {
            activity.customization.bgUri = bgUri.toString();
            activity.customization.popupBgColor = color;
            activity.customization.suggestionBgColor = color;
            activity.onBackgroundImageChanged();
            // The 75 alpha is applied after onBackgroundImageChanged, so that callback still sees
            // the color as it was extracted.
            activity.customization.suggestionBgColor = Colors.withAlpha(activity.customization.suggestionBgColor, 75);
            activity.customization.hasBgGradient = false;
            activity.applyCustomization();
            activity.refreshPreview();
            // Clears the highlight in the background color list, since an image now replaces any
            // chosen color.
            activity.backgroundAdapter.setSelected(-1);
        }
        if (bitmap != null) {
            // Recycled only after both extractColor and saveBitmap have read it.
            bitmap.recycle();
        }
    }

    void bindPreview(ImageView preview, int position) {
        AppCompatActivity activity = this.activity;
        Drawable drawable = activity.getResources().getDrawable(this.previewIds[position]);
        // Rounds the thumbnail with a radius of 4 density-independent pixels, using the system
        // display density.
        Drawable roundedDrawable = new ImgCircleDrawable.RoundedSquareDrawable(((BitmapDrawable) drawable).getBitmap(), (int) (Resources.getSystem().getDisplayMetrics().density * 4));
        if (this.selectedIndex == position) {
            roundedDrawable = CustomThemeUtils.buildLayerDrawable(activity, true, roundedDrawable);
        }
        preview.setImageDrawable(roundedDrawable);
    }

    final void setSelected(int selected) {
        this.selectedIndex = selected;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Sized from bitmapIds, so previewIds needs at least as many entries.
        return this.bitmapIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView.findViewById(2131362372);
        this.bindPreview(image, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        View view = layoutInflater.inflate(2131558539, parent, false);
        RecyclerView.ViewHolder holder = new CustomizationActivity$BuiltInBgAdapter$1(view);
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, 0));
        return holder;
    }
}
