/*
 * Lists built-in background images and applies the one picked. imageIds and previewIds are
 * parallel arrays of 20 resource ids. A row shows the preview at its index, while
 * applyBuiltInImage decodes the full image at the same index, saves it, and stores its uri and a
 * muted color in the activity's customizationInfo. The click handler sets selectedIndex before
 * applying the image, so the highlighted row and the applied background stay in step.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView$Adapter;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.quadeno.inputmethod.labankey.themestore.utils.BitmapUtils;

class CustomizationActivity$BuiltInBgAdapter extends RecyclerView$Adapter {
    final CustomizationActivity activity;
    int[] imageIds;
    int[] previewIds;
    /**
     * -1 until a row is picked.
     */
    int selectedIndex;

    private CustomizationActivity$BuiltInBgAdapter(CustomizationActivity activity) {
        super();
        this.imageIds = new int[]{2131231441, 2131231445, 2131231447, 2131231449, 2131231451, 2131231453, 2131231455, 2131231457, 2131231459, 2131231442, 2131231461, 2131231465, 2131231467, 2131231469, 2131231471, 2131231473, 2131231475, 2131231477, 2131231479, 2131231462};
        this.previewIds = new int[]{2131231444, 2131231446, 2131231448, 2131231450, 2131231452, 2131231454, 2131231456, 2131231458, 2131231460, 2131231443, 2131231464, 2131231466, 2131231468, 2131231470, 2131231472, 2131231474, 2131231476, 2131231478, 2131231480, 2131231463};
        this.selectedIndex = -1;
        this.activity = activity;
    }

    // Lets the activity reach the private constructor.
    CustomizationActivity$BuiltInBgAdapter(CustomizationActivity activity, byte dummy) {
        this(activity);
    }

    final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView$ViewHolder holder = new CustomizationActivity$BuiltInBgAdapter$1(this, this.activity.getLayoutInflater().inflate(2131558548, parent, false));
        holder.itemView.setOnClickListener(new CustomizationActivity$BuiltInBgAdapter$2(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView$ViewHolder holder, int position) {
        this.loadPreview((ImageView) holder.itemView.findViewById(2131362214), position);
    }

    @Override
    public int getItemCount() {
        // The row count follows imageIds, so previewIds must be at least as long or loadPreview
        // indexes out of range.
        return this.imageIds.length;
    }

    /**
     * Decodes the full image with 1600 and 1600 as size arguments, derives one muted color from
     * it, and passes the bitmap to saveBitmap to get a uri.
     */
    void applyBuiltInImage(int index) {
        Bitmap bitmap = BitmapUtils.decodeResource(this.activity.getResources(), this.imageIds[index], 1600, 1600);
        int color = CustomizationFactory.extractMutedColor(bitmap);
        Uri uri = BitmapUtils.saveBitmap(this.activity, bitmap);
        // When no uri comes back, customizationInfo is left unchanged and only the bitmap is
        // recycled.
        if(uri != null) {
            this.activity.customizationInfo.backgroundUri = uri.toString();
            // The muted color becomes both accent and overlay color. After an activity helper call
            // with -1, the overlay is given alpha 75 through Colors.withAlpha.
            this.activity.customizationInfo.overlayColor = this.activity.customizationInfo.accentColor = color;
            CustomizationActivity.access$3600(this.activity, -1);
            this.activity.customizationInfo.overlayColor = Colors.withAlpha(this.activity.customizationInfo.overlayColor, 75);
            this.activity.customizationInfo.useColorBackground = false;
            this.activity.showAltKeyboardPreview();
            this.activity.bindInfoToViews();
            // Clears the user background selection so that only the built-in row is highlighted.
            this.activity.userBgAdapter.setSelectedPosition(-1);
        }

        // Recycled once the color and uri are taken, so the bitmap must not be used after this
        // point.
        if(bitmap != null) {
            bitmap.recycle();
        }
    }

    void loadPreview(ImageView view, int index) {
        Drawable preview = this.activity.getResources().getDrawable(this.previewIds[index]);
        // The preview must be a BitmapDrawable or the cast fails. It is drawn as a rounded square
        // with a 4 dp corner, for example 12 px at density 3.
        Drawable drawable = new ImgCircleDrawable$RoundedSquareDrawable(((BitmapDrawable)preview).getBitmap(), ((int)(4f * Resources.getSystem().getDisplayMetrics().density)));
        if(this.selectedIndex == index) {
            Drawable[] layers = new Drawable[1];
            layers[0] = drawable;
            drawable = CustomThemeUtils.createLayeredIcon(this.activity, true, layers);
        }

        view.setImageDrawable(drawable);
    }
}
