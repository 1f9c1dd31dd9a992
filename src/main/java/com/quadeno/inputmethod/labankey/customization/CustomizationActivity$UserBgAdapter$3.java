package com.quadeno.inputmethod.labankey.customization;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.utils.ImageUtils;

import java.util.concurrent.ExecutionException;

/**
 * Loads one user background thumbnail in the background; onPostExecute then sets it on the main
 * thread, on a view that still shows its path.
 */
class CustomizationActivity$UserBgAdapter$3 extends AsyncTask {
    final CustomizationActivity$UserBgAdapter adapter;
    final ImageView imageView;
    final int position;
    private String path;

    CustomizationActivity$UserBgAdapter$3(CustomizationActivity$UserBgAdapter adapter, ImageView imageView, int position) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first path is used.
        return this.loadBitmap(((String[])params));
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        this.adapter.bitmapCache.put(this.path, bitmap);
        // A null result, or a view rebound to another path meanwhile, leaves the image view as
        // it was.
        if(bitmap != null && this.path.equals(this.imageView.getTag())) {
            Drawable drawable = new ImgCircleDrawable$RoundedSquareDrawable(bitmap, ((int)(Resources.getSystem().getDisplayMetrics().density * 4f)));
            // The selection is checked when loading finishes, so a highlight changed during the
            // load is honoured.
            if(this.position == this.adapter.selectedPosition) {
                Drawable[] layers = new Drawable[1];
                layers[0] = drawable;
                drawable = CustomThemeUtils.createLayeredIcon(this.adapter.activity, true, layers);
            }

            this.imageView.setImageDrawable(drawable);
        }

    }

    private Bitmap loadBitmap(String[] paths) {
        try {
            this.path = paths[0];
            // Requested at 200 by 200; onPostExecute caches it under the path string on the main
            // thread.
            return ImageUtils.with(this.adapter.activity).load(Uri.parse(this.path)).getBitmap(200, 200);
        }
        catch(InterruptedException e) {
            e.printStackTrace();
        }
        catch(ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }
}
