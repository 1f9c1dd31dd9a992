/*
 * Loads font typefaces in the background and then fills the font grid. doInBackground builds one
 * Typeface per path in Fonts.fontPaths. onPostExecute, on the UI thread, wraps the list in a font
 * adapter, attaches the shared item click listener and highlights the current font.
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
        ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
        AssetManager assets = activity.getAssets();
        String[] fontPaths = Fonts.fontPaths;
        // Reads the first 41 paths. Each list index matches its path index, which the click
        // handler relies on when it indexes fontPaths by grid position.
        for(int i = 0; i < 41; i++)
        {
            String fontPath = fontPaths[i];
            // An empty path adds the system default typeface in normal style.
            if(TextUtils.isEmpty(fontPath))
            {
                typefaces.add(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else
            {
                typefaces.add(Typeface.createFromAsset(assets, fontPath));
            }
        }

        return typefaces;
    }

    @Override
    protected final void onPostExecute(List<Typeface> list)
    {
        CustomizationActivity customizationActivity = activity;
        GridView gridView = (GridView)customizationActivity.findViewById(R.id.font_grid);
        gridView.setNumColumns(4);
        customizationActivity.fontAdapter = new CustomizationActivity$FontAdapter(customizationActivity, list);
        gridView.setAdapter(customizationActivity.fontAdapter);
        gridView.setOnItemClickListener(customizationActivity.itemClickListener);
        // The current font is selected after setAdapter, so the new adapter marks it.
        customizationActivity.fontAdapter.selectFont(customizationActivity.customization.font);
    }
}
