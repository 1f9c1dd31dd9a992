package com.quadeno.labankey.themestore.fragment;

import android.os.AsyncTask;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.database.DBHelper;

/**
 * Tells the store that the theme was shared (it counts shares) and remembers it locally, so a
 * theme is reported once.
 */
public class ThemeDetailFragment$PushShareTheme extends AsyncTask<Void, Void, Void> {
    final ThemeDetailFragment fragment;
    private final String themeId;

    public ThemeDetailFragment$PushShareTheme(ThemeDetailFragment fragment, String themeId) {
        this.fragment = fragment;
        this.themeId = themeId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (fragment.activity == null || themeId == null) {
            return null;
        }
        StoreApi$ThemeStore.pushShareTheme(fragment.activity, themeId);
        DBHelper.getInstance(fragment.activity).addSharedTheme(themeId);
        return null;
    }
}
