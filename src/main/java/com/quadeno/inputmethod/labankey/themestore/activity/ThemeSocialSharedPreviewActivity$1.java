/*
 * Background loader for a theme opened by its shared-theme id; it fetches the theme from the
 * store's shared-theme call and then hands it to the base task.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemeSocialSharedPreviewActivity$1 extends ThemePreviewActivity$GetThemeInfo {
    private ThemeSocialSharedPreviewActivity activity;
    private String themeId;

    ThemeSocialSharedPreviewActivity$1(ThemeSocialSharedPreviewActivity activity, String themeId, String themeId1) {
        super(activity, themeId);
        this.activity = activity;
        this.themeId = themeId1;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        // The lookup uses the second id passed to the constructor, which is kept here and not in
        // the base class.
        return StoreApi$ThemeStore.getSharedTheme(activity.getApplicationContext(), themeId);
    }

    @Override
    protected final void onThemeLoaded(DownloadableTheme theme) {
        // An anonymous-platform theme whose preview URL is exactly "No name" gets an empty one, so
        // the activity's getThemeName falls back to its generic name.
        if (theme.getPlatform().isAnonymous() && "No name".equals(theme.getPreviewUrl())) {
            theme.setPreviewUrl("");
        }
        super.onThemeLoaded(theme);
    }
}
