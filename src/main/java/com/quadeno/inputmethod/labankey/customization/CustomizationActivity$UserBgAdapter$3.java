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
 * thread.
 */
class CustomizationActivity$UserBgAdapter$3 extends AsyncTask {
    final CustomizationActivity$UserBgAdapter adapter;
    final ImageView imageView;
    final int position;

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
        // A null result leaves the image view as it was.
        if(bitmap != null) {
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
            String path = paths[0];
            // Requested at 200 by 200, cached under the path string, then read back from the
            // cache.
            this.adapter.bitmapCache.put(path, ImageUtils.with(this.adapter.activity).load(Uri.parse(path)).getBitmap(200, 200));
            return (Bitmap) this.adapter.bitmapCache.get(path);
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
