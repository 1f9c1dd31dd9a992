/*
 * Shows the user's own background images in a list, with one extra item at adapter position 0
 * ahead of them, and applies a picked image to the activity's customization. Adapter positions
 * from 1 upward map to imagePaths[position - 1]. Those rows, and the selection state in
 * selectedIndex, are handled by the BuiltInBgAdapter superclass, which calls back into loadPreview
 * and applyBuiltInImage. Adding an image or applying one clears the selection in the activity's
 * builtInBgAdapter, so only one of the two lists shows a selection.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.themestore.utils.BitmapUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

class CustomizationActivity$UserBgAdapter extends CustomizationActivity$BuiltInBgAdapter {
    /**
     * Newest path first, since addImagePath inserts at index 0; each path sits at adapter position
     * index + 1.
     */
    private ArrayList<String> imagePaths = new ArrayList();
    /**
     * Keyed by the same path strings as imagePaths. This class only reads it, so a preview is
     * built synchronously only when an entry is already there.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap();
    final CustomizationActivity activity;

    /**
     * The (byte) 0 argument only selects the superclass constructor; the byte parameter of the
     * package constructor below is ignored.
     */
    private CustomizationActivity$UserBgAdapter(CustomizationActivity customizationActivity) {
        super(customizationActivity, (byte) 0);
        this.activity = customizationActivity;
    }

    CustomizationActivity$UserBgAdapter(CustomizationActivity customizationActivity, byte b) {
        this(customizationActivity);
    }

    @Override
    public int getItemCount() {
        // One more than the path count because of the slot at position 0, so an empty list still
        // yields one item.
        return this.imagePaths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only position 0 has view type 0 and gets its own layout and click listener; image rows
        // reuse the superclass holder.
        if (viewType != 0) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = this.activity.getLayoutInflater().inflate(2131558554, parent, false);
        RecyclerView.ViewHolder holder = new CustomizationActivity$UserBgAdapter$1(this, view);
        view.setOnClickListener(new CustomizationActivity$UserBgAdapter$2(this));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The position-0 view has nothing to bind, so binding is only forwarded for image rows.
        if (viewType == 0) {
            return;
        }
        if (viewType == 1) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    final void loadPreview(ImageView imageView, int position) {
        // On a cache hit the preview is built right away. On a miss, the path is handed to an
        // asynchronous task, which sets it only if the view is still tagged with that path.
        imageView.setTag(this.imagePaths.get(position - 1));
        // The cache is keyed by the path just stored as the tag.
        if (this.bitmapCache.get(this.imagePaths.get(position - 1)) != null) {
            // Corners are 4 dp, so at density 2.0 the radius is 8 px.
            Drawable drawable = new ImgCircleDrawable$RoundedSquareDrawable(this.bitmapCache.get(this.imagePaths.get(position - 1)), (int) (4.0f * Resources.getSystem().getDisplayMetrics().density));
            // selectedIndex holds an adapter position, so it is compared with position directly,
            // without the -1 shift.
            if (position == this.selectedIndex) {
                drawable = CustomThemeUtils.createLayeredIcon(this.activity, true, new Drawable[]{drawable});
            }
            imageView.setImageDrawable(drawable);
            return;
        }
        // The task gets the path as its argument along with the view and position.
        new CustomizationActivity$UserBgAdapter$3(this, imageView, position).execute(new String[]{this.imagePaths.get(position - 1)});
    }

    final void addImagePath(String path) {
        // The built-in list is deselected first, so after this call the new image at position 1 is
        // the only selection.
        this.activity.builtInBgAdapter.setSelectedIndex(-1);
        this.imagePaths.add(0, path);
        this.selectedIndex = 1;
        // A full refresh is used because the insert at index 0 moves every existing row down by
        // one position.
        notifyDataSetChanged();
    }

    /**
     * position is an adapter position, so position - 1 is the path index. If the file is missing,
     * nothing in customizationInfo changes.
     */
    @Override
    final void applyBuiltInImage(int position) {
        Bitmap bitmap;
        try {
            // The image is loaded with 1600 by 1600 as its bounds.
            bitmap = BitmapUtils.loadBitmap(this.activity, Uri.parse(this.imagePaths.get(position - 1)), 1600, 1600);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The color is extracted from the loaded bitmap before it is saved and recycled.
        int mainColor = CustomizationFactory.extractMutedColor(bitmap);
        Uri uri = BitmapUtils.saveBitmap(this.activity, bitmap);
        if (uri != null) {
            this.activity.customizationInfo.backgroundUri = uri.toString();
            this.activity.customizationInfo.builtInBackground = false;
            CustomizationInfo info = this.activity.customizationInfo;
            // The primary and key background colors both start from the same extracted color.
            this.activity.customizationInfo.primaryColor = mainColor;
            info.keyBackgroundColor = mainColor;
            // -1 clears the color selection, because the colors now come from the image and not
            // from a picked swatch.
            this.activity.setSelectedColorIndex(-1);
            // Only the key background gets alpha 75; the primary color keeps the alpha of the
            // extracted color.
            this.activity.customizationInfo.keyBackgroundColor = Colors.withAlpha(this.activity.customizationInfo.keyBackgroundColor, 75);
            this.activity.showAltKeyboardPreview();
            this.activity.bindInfoToViews();
            this.activity.builtInBgAdapter.setSelectedIndex(-1);
        }
        // The bitmap is recycled even when saving returned null, once the color and the save no
        // longer need it.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
