/*
 * Background lookup that copies a shared customization's preview link: fetchTheme picks the store
 * endpoint from the shared info, and onThemeLoaded, after the base class hides the progress view
 * and reports failures, copies the theme's previewUrl to the clipboard or shows a message when
 * there is none.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemeSelectFragment$ThemeSelectedAdapter$9 extends ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter7;
    final SharedCustomizationInfo info;

    ThemeSelectFragment$ThemeSelectedAdapter$9(ThemeSelectFragment$ThemeSelectedAdapter adapter, String themeId, SharedCustomizationInfo info) {
        super(adapter, themeId);
        this.adapter7 = adapter;
        this.info = info;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        // An empty sharedName selects fetchSocialTheme, otherwise fetchThemeDetail; both use
        // info.sharedId, not the themeId given to the base constructor. sharedName must be
        // non-null or equals throws.
        if (info.sharedName.equals("")) {
            return StoreApi$ThemeStore.fetchSocialTheme(this.adapter7.fragment.activity, info.sharedId);
        }
        return StoreApi$ThemeStore.fetchThemeDetail(this.adapter7.fragment.activity, info.sharedId);
    }

    @Override
    protected final void onThemeLoaded(DownloadableTheme theme) {
        super.onThemeLoaded(theme);
        // A null theme already got its toast in the base class, so only the return is needed here.
        if (theme == null) {
            return;
        }
        if (theme.previewUrl == null || (theme.previewUrl != null && TextUtils.isEmpty(theme.previewUrl))) {
            Toast.makeText(this.adapter7.fragment.activity, this.adapter7.fragment.getString(2131820975), Toast.LENGTH_SHORT).show();
        } else {
            // Copy the link to the clipboard
            ((ClipboardManager) this.adapter7.fragment.activity.getSystemService(Context
                    .CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(theme.previewUrl, theme.previewUrl));
            if (theme.previewUrl != null)
                Toast.makeText(this.adapter7.fragment.activity, 2131820751, Toast.LENGTH_SHORT).show();
        }
    }
}
