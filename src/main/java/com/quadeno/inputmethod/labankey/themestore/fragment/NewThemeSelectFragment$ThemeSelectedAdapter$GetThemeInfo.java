/*
 * Background task that fetches one theme from the store and reports the result on screen.
 * onPreExecute shows the fragment's progress view, and doInBackground calls loadTheme off the main
 * thread. onPostExecute casts the result and passes it to onThemeLoaded, which hides the progress
 * view and shows a toast when the result is null or has an empty theme id. Subclasses override
 * loadTheme or onThemeLoaded, and they call the base onThemeLoaded to keep the progress handling.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

public class NewThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo extends AsyncTask {
    private String themeId;
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;

    public NewThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo(NewThemeSelectFragment$ThemeSelectedAdapter adapter, String themeId) {
        this.this$1 = adapter;
        this.themeId = themeId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.this$1.fragment.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The default lookup uses the themeId given at construction. It runs on the background thread,
     * via doInBackground.
     */
    protected DownloadableTheme loadTheme() {
        return StoreApi$ThemeStore.getTheme(this.this$1.fragment.activity, this.themeId);
    }

    protected void onThemeLoaded(DownloadableTheme theme) {
        super.onPostExecute(theme);
        this.this$1.fragment.progressView.setVisibility(View.GONE);
        if (theme != null) {
            // A non-null theme with an empty id gets a different message from a null result. A
            // theme with an id shows no message here.
            if (TextUtils.isEmpty(theme.getThemeId())) {
                Toast.makeText(this.this$1.fragment.activity, this.this$1.fragment.getString(2131820975), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.this$1.fragment.activity, this.this$1.fragment.getString(2131821321), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTheme();
    }

    @Override
    protected void onPostExecute(Object result) {
        onThemeLoaded((DownloadableTheme) result);
    }
}
