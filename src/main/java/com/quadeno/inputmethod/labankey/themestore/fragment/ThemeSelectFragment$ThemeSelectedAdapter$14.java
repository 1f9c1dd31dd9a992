/*
 * Fetches the store theme named by a ThemeInfo's package name and opens it in the mockup activity.
 * Only a null result reaches the base class's handling; a found theme bypasses it.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;

class ThemeSelectFragment$ThemeSelectedAdapter$14 extends ThemeSelectFragment$ThemeSelectedAdapter$GetThemeInfo {
    private ThemeSelectFragment$ThemeSelectedAdapter adapter;
    private ThemeInfo themeInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$14(final ThemeSelectFragment$ThemeSelectedAdapter adapter, final String themeId, final ThemeInfo themeInfo) {
        super(adapter, themeId);
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        return StoreApi$ThemeStore.getTheme(this.adapter.fragment.context, this.themeInfo.packageName);
    }

    @Override
    protected final void showTheme(final DownloadableTheme downloadableTheme) {
        if (downloadableTheme == null) {
            super.showTheme(downloadableTheme);
            return;
        }
        // The cast assumes the lookup returns a LabanThemeInfo; any other subtype throws
        // ClassCastException.
        final LabanThemeInfo labanThemeInfo = (LabanThemeInfo)downloadableTheme;
        // The title is replaced by the first screenshot URL before launch, so screenshotUrls must
        // hold at least one entry or indexing throws.
        labanThemeInfo.title = labanThemeInfo.screenshotUrls[0];
        ThemeMockupActivity.start(this.adapter.fragment.context, labanThemeInfo);
    }
}
