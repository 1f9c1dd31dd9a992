/*
 * Theme lookup task that copies a shared customization's preview URL to the clipboard. It uses the
 * GetThemeInfo flow: the base shows the progress view, and loadTheme is overridden to choose the
 * store call from the customization's sharedName. onThemeLoaded lets the base hide the progress
 * view and report failures before the URL step. A missing or empty preview URL shows a message
 * instead of copying anything.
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

class NewThemeSelectFragment$ThemeSelectedAdapter$9 extends NewThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final SharedCustomizationInfo val$customizationInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$9(NewThemeSelectFragment$ThemeSelectedAdapter adapter, String themeId, SharedCustomizationInfo sharedCustomizationInfo) {
        super(adapter, themeId);
        this$1 = adapter;
        val$customizationInfo = sharedCustomizationInfo;
    }

    @Override
    protected final DownloadableTheme loadTheme() {
        // An empty sharedName uses getSharedTheme and any other value uses getTheme. Both look up
        // sharedId, not the themeId given to the base constructor.
        if (val$customizationInfo.sharedName.equals("")) {
            return StoreApi$ThemeStore.getSharedTheme(this$1.fragment.activity, val$customizationInfo.sharedId);
        } else {
            return StoreApi$ThemeStore.getTheme(this$1.fragment.activity, val$customizationInfo.sharedId);
        }
    }

    @Override
    protected final void onThemeLoaded(DownloadableTheme downloadableTheme) {
        // The base hides the progress view and shows a toast when the theme is null or has an
        // empty id. In the empty-id case execution still continues here.
        super.onThemeLoaded(downloadableTheme);
        // The base class has already reported a missing theme.
        if (downloadableTheme == null) {
            return;
        }
        // The condition reduces to previewUrl being null or empty. When previewUrl is non-null,
        // the second part is true exactly when the URL is empty.
        if (downloadableTheme.previewUrl == null || !(downloadableTheme.previewUrl == null || !TextUtils.isEmpty(downloadableTheme.previewUrl))) {
            Toast.makeText(this$1.fragment.activity, this$1.fragment.getString(2131820975), Toast.LENGTH_SHORT).show();
            return;
        }
        ((ClipboardManager)this$1.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(downloadableTheme.previewUrl, downloadableTheme.previewUrl));
        if (downloadableTheme.previewUrl != null)
            Toast.makeText(this$1.fragment.activity, 2131820751, Toast.LENGTH_SHORT).show();
    }
}
