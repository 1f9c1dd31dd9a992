/*
 * AsyncTask base for fetching a DownloadableTheme by id. doInBackground calls fetchTheme on a
 * worker thread, and the raw onPostExecute casts the result and forwards it to the typed overload
 * on the main thread. The typed overload shows one toast for a null result and another for a theme
 * without a display name. Subclasses override fetchTheme and extend the typed overload, calling
 * super first.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

/**
 * Fetches the theme info via the getThemeDetail API in the background and shows a toast when the lookup fails
 */
public class ThemeSelectFragment$GetThemeInfo extends AsyncTask {
    final ThemeSelectFragment fragment;
    private String themeId;

    @Override
    protected DownloadableTheme doInBackground(Object[] params) {
        return fetchTheme();
    }

    protected void onPostExecute(DownloadableTheme theme) {
        super.onPostExecute(theme);
        // A non-null theme that has a display name passes with no toast.
        if (theme != null) {
            if (TextUtils.isEmpty(theme.getDisplayName())) {
                Toast.makeText(fragment.context, fragment.context.getString(2131886628), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(2131887003), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((DownloadableTheme) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected DownloadableTheme fetchTheme() {
        // themeId is the id given to the constructor, and subclasses that override this method may
        // ignore it.
        return StoreApi$ThemeStore.getThemeDetail(fragment.context, themeId);
    }

    public ThemeSelectFragment$GetThemeInfo(ThemeSelectFragment themeSelectFragment, String themeId) {
        super();
        fragment = themeSelectFragment;
        this.themeId = themeId;
    }
}
