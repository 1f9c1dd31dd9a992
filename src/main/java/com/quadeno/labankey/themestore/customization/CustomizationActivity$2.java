/*
 * Loads every font in Fonts.fontPaths as a Typeface off the main thread, then builds the font grid
 * from them. doInBackground reads the font assets in order. onPostExecute then runs on the UI
 * thread: it creates the FontAdapter, stores it in the activity and attaches the activity's shared
 * item-click listener. Finally it marks the font already held in customization.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.R;

import java.util.ArrayList;
import java.util.List;

class CustomizationActivity$2 extends AsyncTask<Void, Void, List<Typeface>>
{

    final CustomizationActivity activity;

    CustomizationActivity$2(CustomizationActivity customizationActivity)
    {
        activity = customizationActivity;
    }

    protected List<Typeface> doInBackground(Void avoid[])
    {
        // The list keeps the order of Fonts.fontPaths, so grid position i matches
        // ASSET_PATHS[i].
        ArrayList<Typeface> typefaces = new ArrayList<>();
        AssetManager assets = activity.getAssets();
        for (String fontPath : Fonts.fontPaths)
        {
            // An empty path stands for the system default font
            if (TextUtils.isEmpty(fontPath))
            {
                typefaces.add(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else
            {
                // createFromAsset throws when the asset cannot be loaded, and nothing here catches
                // it.
                typefaces.add(Typeface.createFromAsset(assets, fontPath));
            }
        }

        return typefaces;
    }

    protected void onPostExecute(List<Typeface> list)
    {
        GridView gridView = (GridView)activity.findViewById(R.id.font_grid_view);
        // Four columns per row; the font grid's scroll listener derives its rows from this column
        // count.
        gridView.setNumColumns(4);
        activity.fontAdapter = new CustomizationActivity$FontAdapter(activity, list);
        gridView.setAdapter(activity.fontAdapter);
        // Clicks go to the activity's shared item listener, which maps the grid position back to
        // Fonts.fontPaths.
        gridView.setOnItemClickListener(activity.itemClickListener);
        // Selection is applied only after the adapter is attached, so the font already in
        // customization is the one marked.
        activity.fontAdapter.selectFont(activity.customization.font);
    }
}
