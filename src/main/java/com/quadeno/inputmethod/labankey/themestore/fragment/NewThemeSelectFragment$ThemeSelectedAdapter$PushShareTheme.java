/*
 * Background task that sends a share notice for one theme id to the store through pushShare and
 * returns null. The callers shown start it and do not wait for it, and onPostExecute adds nothing
 * beyond the base.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.AsyncTask;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

public class NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme extends AsyncTask {
    private String themeId;
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;

    public NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme(NewThemeSelectFragment$ThemeSelectedAdapter adapter, String id) {
        this.this$1 = adapter;
        this.themeId = id;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        StoreApi$ThemeStore.pushShare(this.this$1.fragment.activity, themeId);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
