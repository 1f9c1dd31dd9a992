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
 * Decodes the font typefaces off the main thread, then fills the font grid.
 */
final class ThemeLoadTask extends AsyncTask<Void, Void, List<Typeface>>
{
    final CustomizationActivity activity;

    ThemeLoadTask(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final List<Typeface> doInBackground(Void params[])
    {
        ArrayList<Typeface> arraylist = new ArrayList<Typeface>();
        AssetManager assetmanager = activity.getAssets();
        String[] fontPaths = Fonts.fontPaths;
        // Reads a fixed 41 entries, so Fonts.fontPaths must hold at least 41. List index i matches
        // fontPaths[i], and font clicks rely on that.
        for(int i = 0; i < 41; i++)
        {
            String s = fontPaths[i];
            if(TextUtils.isEmpty(s))
            {
                // An empty path stands for the system default font.
                arraylist.add(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else
            {
                arraylist.add(Typeface.createFromAsset(assetmanager, s));
            }
        }

        return arraylist;
    }

    @Override
    protected final void onPostExecute(List<Typeface> list)
    {
        // onPostExecute runs on the main thread, so touching the views here is allowed.
        CustomizationActivity customizationactivity = activity;
        GridView gridview = (GridView)customizationactivity.findViewById(R.id.font_grid);
        gridview.setNumColumns(4);
        customizationactivity.fontAdapter = new CustomizationActivity$FontAdapter(customizationactivity, list);
        gridview.setAdapter(customizationactivity.fontAdapter);
        gridview.setOnItemClickListener(customizationactivity.itemClickListener);
        // The current font can only be highlighted after the adapter exists.
        customizationactivity.fontAdapter.selectFont(customizationactivity.customization.font);
    }
}
