/*
 * Fetches a store theme by the adapter's pending id and shares its description as plain text via a
 * send intent, falling back to a short toast when the description is missing or empty. The base
 * class's handling runs first for every result, and a null result stops there with nothing shared.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemeSelectFragment$ThemeSelectedAdapter$13 extends ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo {
    private ThemeSelectFragment$ThemeSelectedAdapter adapter;

    ThemeSelectFragment$ThemeSelectedAdapter$13(final ThemeSelectFragment$ThemeSelectedAdapter adapter, final String themeId) {
        super(adapter, themeId);
        this.adapter = adapter;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        // The adapter's pendingThemeId is read when the fetch runs, not the themeId given to the
        // constructor, so a change to that field before the fetch changes which theme is loaded.
        return StoreApi$ThemeStore.getTheme(this.adapter.fragment.context, this.adapter.pendingThemeId);
    }

    @Override
    protected final void showTheme(final DownloadableTheme downloadableTheme) {
        super.showTheme(downloadableTheme);
        if (downloadableTheme == null) {
            return;
        }
        if (downloadableTheme.description != null && (downloadableTheme.description == null || !TextUtils.isEmpty(downloadableTheme.description))) {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", downloadableTheme.description);
            intent.setType("text/plain");
            this.adapter.fragment.context.startActivity(intent);
            return;
        }
        Toast.makeText(this.adapter.fragment.context, this.adapter.fragment.getString(2131231155), 0).show();
    }
}
