/*
 * Serves two unrelated callbacks, each casting the shared owner and payload fields to its own
 * types, so an instance works only with the interface matching its constructor arguments. As the
 * user API callback, owner is a detail holder and payload a ProgressDialog, and the result is
 * handed to handleResult on the UI thread. As the popup-menu listener, owner is a theme-select
 * adapter and payload a MyThemeInfo.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.quadeno.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

public final class ThemeDetailCallback implements UserAPI$OnRequestAPI, PopupMenu.OnMenuItemClickListener {

    public final Object owner;
    public final Object payload;

    public ThemeDetailCallback(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onResult(final int resultCode, final JSONObject resultData) {
        final ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) owner;
        final ProgressDialog progressDialog = (ProgressDialog) payload;
        Activity activityRef = holder.fragment.activity;
        // When the fragment has no activity, the result is dropped and handleResult never runs.
        if (activityRef != null) {
            activityRef.runOnUiThread(() -> ThemeDetailFragment$DetailThemeHolder.handleResult(holder, progressDialog, resultCode, resultData));
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ThemeSelectFragment$ThemeSelectAdapter adapter = (ThemeSelectFragment$ThemeSelectAdapter) owner;
        ThemeSelectFragment$MyThemeInfo myThemeInfo = (ThemeSelectFragment$MyThemeInfo) payload;
        // Only this one menu id is acted on, and every item returns false.
        if (item.getItemId() == 2131362555) {
            adapter.fragment.handleThemeInfo(myThemeInfo.themeInfo);
        }
        return false;
    }
}
