/*
 * Records a theme as shared and reports the share to the store. onPreExecute adds the id to the
 * local database on the UI thread only if it is not already there, so repeated shares keep a
 * single entry.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;

import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

public class ThemePreviewActivity$PushShareTheme extends AsyncTask<Void, Void, Void> {
    final ThemePreviewActivity activity;
    private String themeId;

    public ThemePreviewActivity$PushShareTheme(ThemePreviewActivity activity, String themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    @Override
    protected void onPreExecute() {
        if(!DBHelper.getInstance(this.activity).isThemeShared(this.themeId)) {
            DBHelper.getInstance(this.activity).addSharedTheme(this.themeId);
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        // The share is reported to the store even when the theme was already recorded locally.
        StoreApi$ThemeStore.shareTheme(this.activity, this.themeId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
