package com.quadeno.labankey.themestore.customization;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every font typeface off the main thread, then fills the font grid with them.
 */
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
        ArrayList<Typeface> arraylist = new ArrayList<>();
        AssetManager assetmanager = activity.getAssets();
        for (String s : Fonts.fontPaths)
        {
            // An empty path stands for the system default font
            if (TextUtils.isEmpty(s))
            {
                arraylist.add(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else
            {
                arraylist.add(Typeface.createFromAsset(assetmanager, s));
            }
        }

        return arraylist;
    }

    /**
     * Runs on the main thread. The adapter must exist before selectFont can highlight the current
     * font.
     */
    protected void onPostExecute(List<Typeface> list)
    {
        GridView gridview = (GridView)activity.findViewById(R.id.font_grid_view);
        gridview.setNumColumns(4);
        activity.fontAdapter = new CustomizationActivity$FontAdapter(activity, list);
        gridview.setAdapter(activity.fontAdapter);
        gridview.setOnItemClickListener(activity.itemClickListener);
        activity.fontAdapter.selectFont(activity.customization.font);
    }
}
