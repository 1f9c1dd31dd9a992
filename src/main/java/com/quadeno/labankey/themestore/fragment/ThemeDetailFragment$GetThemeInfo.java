package com.quadeno.labankey.themestore.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

/**
 * Loads a theme's store detail off the main thread and hands it to onThemeLoaded; a failed load
 * shows the connection message.
 */
public class ThemeDetailFragment$GetThemeInfo extends AsyncTask<Void, Void, Object> {
    final ThemeDetailFragment fragment;
    private final String themeId;

    public ThemeDetailFragment$GetThemeInfo(ThemeDetailFragment fragment, String themeId) {
        this.fragment = fragment;
        this.themeId = themeId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (fragment.activity == null) {
            return null;
        }
        return StoreApi$ThemeStore.getThemeDetail(fragment.activity, themeId);
    }

    @Override
    protected void onPostExecute(Object result) {
        onThemeLoaded((DownloadableTheme) result);
    }

    protected void onThemeLoaded(DownloadableTheme theme) {
        if (theme == null && fragment.activity != null) {
            Toast.makeText(fragment.activity, R.string.please_check_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
