/*
 * Sends the store's pushShareTheme call for one share id on a worker thread and discards its
 * outcome. onPostExecute only defers to AsyncTask, so nothing is reported back to the fragment.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.AsyncTask;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;

/*
 * Share theme
 */
public class ThemeSelectFragment$PushShareTheme extends AsyncTask<Void, Void, Void> {
    @Override
    protected final Void doInBackground(Void... params) {
        // The fragment supplies only the context.
        StoreApi$ThemeStore.pushShareTheme(fragment.context, shareId);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    final ThemeSelectFragment fragment;
    private String shareId;

    public ThemeSelectFragment$PushShareTheme(ThemeSelectFragment themeSelectFragment, String shareId) {
        super();
        fragment = themeSelectFragment;
        this.shareId = shareId;
    }
}
