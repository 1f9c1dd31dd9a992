/*
 * Looks up a downloadable theme for a stored customization, then shares its description as plain
 * text through a send intent, or shows a short toast when there is none. The lookup ignores the
 * theme id handed to the base class and uses the id in the customization info captured by the
 * constructor.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemeSelectFragment$ThemeSelectedAdapter$12 extends ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo {
    private ThemeSelectFragment$ThemeSelectedAdapter adapter;
    private SharedCustomizationInfo customizationInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$12(final ThemeSelectFragment$ThemeSelectedAdapter adapter, final String themeId, final SharedCustomizationInfo customizationInfo) {
        super(adapter, themeId);
        this.adapter = adapter;
        this.customizationInfo = customizationInfo;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        // An empty socialId selects the social lookup and any other value selects the regular one;
        // socialId must be non-null or equals throws. Both lookups use the customization's own
        // themeId.
        return this.customizationInfo.socialId.equals("")?StoreApi$ThemeStore.getSocialTheme(this.adapter.fragment.context, this.customizationInfo.themeId):StoreApi$ThemeStore.getTheme(this.adapter.fragment.context, this.customizationInfo.themeId);
    }

    @Override
    protected final void showTheme(final DownloadableTheme downloadableTheme) {
        // The base class's handling runs first for every result, including null.
        super.showTheme(downloadableTheme);
        if (downloadableTheme == null) {
            return;
        }
        // Sharing proceeds only when description is non-null and non-empty.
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
