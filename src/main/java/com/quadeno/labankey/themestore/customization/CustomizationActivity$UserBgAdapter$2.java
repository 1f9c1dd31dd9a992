/*
 * Loads one user background thumbnail off the main thread and stores it in the adapter's bitmap
 * cache, keyed by URI string. It then sets the thumbnail on the target image view, if that view
 * still shows this URI, as a rounded square, wrapped in a layer drawable when that position is the
 * selected one.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.utils.ImageUtils;

import java.util.concurrent.ExecutionException;

class CustomizationActivity$UserBgAdapter$2 extends AsyncTask<String, Void, Bitmap> {

    final CustomizationActivity$UserBgAdapter adapter;
    final ImageView view;
    final int position;
    private String uriKey;

    CustomizationActivity$UserBgAdapter$2(CustomizationActivity$UserBgAdapter adapter, ImageView view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    protected final Bitmap doInBackground(String... uriStrings) {
        try {
            String uriString = uriStrings[0];
            CustomizationActivity context = adapter.activity2;
            ImageUtils imageUtils = new ImageUtils(context);
            imageUtils.loadUri(Uri.parse(uriString));
            uriKey = uriString;
            return imageUtils.loadBitmapSync(200, 200);
        } catch (InterruptedException|ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        adapter.bitmapCache.put(uriKey, bitmap);
        // A view rebound to another image while this one loaded keeps its new image.
        if (bitmap != null && uriKey.equals(view.getTag())) {
            ImgCircleDrawable.RoundedSquareDrawable roundedDrawable = new ImgCircleDrawable.RoundedSquareDrawable(bitmap, (int) (4.0F * Resources.getSystem().getDisplayMetrics().density));
            Drawable[] drawables = new Drawable[1];
            drawables[0] = roundedDrawable;
            // selectedIndex is read when the load finishes, not when it started, so the wrap
            // reflects the selection at that moment.
            Drawable pic = (position == adapter.selectedIndex) ?
                    CustomThemeUtils.buildLayerDrawable(adapter.activity2, true, drawables) : roundedDrawable;
            view.setImageDrawable(pic);
        }
    }


}
