/*
 * Background picker where position 0 is an add button and positions 1..n are user images, newest
 * first. Thumbnails come from bitmapCache or an async loader. Applying an image saves a copy,
 * derives colors from it and writes them into the activity's customization info, then clears the
 * built-in list's selection so only one list shows a choice.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.utils.BitmapUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

class CustomizationActivity$UserBgAdapter extends CustomizationActivity$BuiltInBgAdapter {

    final CustomizationActivity activity2;
    /**
     * URI strings of user images; adapter position p maps to index p - 1 because position 0 is the
     * add cell.
     */
    ArrayList userBgPaths;
    HashMap bitmapCache;

    CustomizationActivity$UserBgAdapter(CustomizationActivity context) {
        super(context);
        activity2 = context;
        userBgPaths = new ArrayList();
        bitmapCache = new HashMap();
    }

    @Override
    final void applyBuiltInBackground(int position) {
        Bitmap bitmap = null;
        CustomizationActivity context = activity2;
        int color;
        // Decodes with a 1600 by 1600 limit and picks a Palette-based color from the result; a
        // missing or unreadable file (null) returns before any state changes.
        bitmap = BitmapUtils.decodeBitmap(context, Uri.parse((String)userBgPaths.get(position - 1)), 1600, 1600);
        if (bitmap == null) {
            return;
        }
        color = CustomizationFactory.extractColor(bitmap);

        // The decoded image is saved under a current-millisecond file name. Only a successful save
        // updates bgUri, turns off the gradient and sets the popup and suggestion colors.
        Uri savedUri = BitmapUtils.saveBitmap(context, bitmap, String.valueOf(System.currentTimeMillis()), false);
        if (savedUri != null) {
            CustomizationInfo info = context.customization;
            info.bgUri = savedUri.toString();
            context.customization.hasBgGradient = false;
            context.customization.popupBgColor = color;
            context.customization.suggestionBgColor = color;
            CustomizationActivity.access$7100(context);
            CustomizationInfo info2 = context.customization;
            // The suggestion color, set to the extracted color above, gets alpha 75 of 255 only
            // after access$7100 has run.
            info2.suggestionBgColor = Colors.withAlpha(info2.suggestionBgColor, 75);
            context.refreshPreview();
            context.refreshControls();
            context.builtInBgAdapter.setSelected(-1);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    final void bindPreview(ImageView view, int position) {
        // A cached thumbnail is wrapped at once; otherwise a loader task is started with the URI
        // string and sets the image later, if the view is still tagged with that URI.
        view.setTag(userBgPaths.get(position - 1));
        if (bitmapCache.get((String)userBgPaths.get(position-1)) != null) {
            ImgCircleDrawable.RoundedSquareDrawable roundedSquareDrawable =
                    new ImgCircleDrawable.RoundedSquareDrawable((Bitmap)bitmapCache.get((String)userBgPaths.get(position - 1)), (int) (4.0F * Resources.getSystem().getDisplayMetrics().density));
            Drawable[] drawables = new Drawable[1];
            drawables[0] = roundedSquareDrawable;
            Drawable pic = (position == selectedIndex)?
                    CustomThemeUtils.buildLayerDrawable(activity2, true, drawables):roundedSquareDrawable;
            view.setImageDrawable(pic);
        } else {
            new CustomizationActivity$UserBgAdapter$2(this, view, position)
                    .execute(new String[]{(String) userBgPaths.get(position - 1)});
        }
    }

    @Override
    public final int getItemCount() {
        // One extra item for the add cell, so an empty path list still shows one item.
        return userBgPaths.size()+1;
    }

    /**
     * New images go to the front of the list, so the added one lands at position 1 and becomes the
     * selection; the built-in list's selection is cleared first.
     */
    final void addUserBg(String path) {
        activity2.builtInBgAdapter.setSelected(-1);
        userBgPaths.add(0, path);
        selectedIndex = 1;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            CustomizationActivity$UserBgAdapter$1
                    holder = new CustomizationActivity$UserBgAdapter$1(activity2.getLayoutInflater()
                    .inflate(2131558549, parent, false));
            // Only the add cell is created here, with its own click listener; image rows come from
            // the parent adapter.
            holder.itemView.setOnClickListener(new AdapterClickListener(2, this));
            return holder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0? 0:1;
    }
}
