/*
 * AsyncTask that loads one store theme: onPreExecute shows the fragment's progress view,
 * doInBackground calls the overridable fetchTheme off the UI thread, and onPostExecute casts the
 * result and passes it to onThemeLoaded. onThemeLoaded hides the progress view and toasts on a
 * null result or on a theme with an empty id, so overrides should call super first.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

public class ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo extends AsyncTask {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    private String themeId;

    public ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo(ThemeSelectFragment$ThemeSelectedAdapter adapter, String themeId) {
        this.adapter = adapter;
        this.themeId = themeId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        adapter.fragment.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Default fetch by the stored themeId; subclasses replace it to choose another endpoint.
     */
    protected DownloadableTheme fetchTheme() {
        return StoreApi$ThemeStore.fetchThemeDetail(adapter.fragment.activity, themeId);
    }

    @Override
    protected void onPostExecute(Object result) {
        DownloadableTheme theme = (DownloadableTheme) result;
        onThemeLoaded(theme);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTheme();
    }

    protected void onThemeLoaded(DownloadableTheme theme) {
        // This reaches AsyncTask's own onPostExecute, not the override above, so it does not loop
        // back into onThemeLoaded.
        super.onPostExecute(theme);
        adapter.fragment.progressView.setVisibility(View.GONE);
        if (theme != null) {
            if (TextUtils.isEmpty(theme.getThemeId())) {
                Toast.makeText(adapter.fragment.activity, adapter.fragment.getString(2131820975), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(adapter.fragment.activity, adapter.fragment.getString(2131821321), Toast.LENGTH_SHORT).show();
        }
    }
}
