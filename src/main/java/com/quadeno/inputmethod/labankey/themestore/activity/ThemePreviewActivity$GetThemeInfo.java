/*
 * Fetches one theme by id on a worker thread, then shows it in the preview activity or closes the
 * activity. onPreExecute hides the content view, doInBackground delegates to fetchTheme, and
 * onPostExecute passes the result to applyTheme. Both of those steps are protected and can be
 * overridden.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

public class ThemePreviewActivity$GetThemeInfo extends AsyncTask<Void, Void, DownloadableTheme> {
    final ThemePreviewActivity activity;
    private String themeId;

    public ThemePreviewActivity$GetThemeInfo(ThemePreviewActivity activity, String themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected DownloadableTheme doInBackground(Void... params) {
        return this.fetchTheme();
    }

    @Override
    protected void onPostExecute(DownloadableTheme theme) {
        this.applyTheme(theme);
    }

    /**
     * Runs on the worker thread and uses the application context for the store request.
     */
    protected DownloadableTheme fetchTheme() {
        return StoreApi$ThemeStore.getThemeInfo(this.activity.getApplicationContext(), this.themeId);
    }

    /**
     * There are three outcomes. A null theme means the load failed, so the activity finishes with
     * a failure toast. An empty download URL finishes it with a no-content toast. Otherwise the
     * content view is shown and the theme is assigned before the views are bound.
     */
    protected void applyTheme(DownloadableTheme theme) {
        super.onPostExecute(theme);
        if(theme != null) {
            if(TextUtils.isEmpty(theme.getDownloadUrl())) {
                this.activity.finish();
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.theme_store_no_theme_content), Toast.LENGTH_SHORT).show();
            } else {
                this.activity.contentView.setVisibility(View.VISIBLE);
                this.activity.assignTheme(theme);
                this.activity.bindThemeViews();
            }
        } else {
            this.activity.finish();
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.theme_store_load_theme_failed), Toast.LENGTH_SHORT).show();
        }

    }
}
