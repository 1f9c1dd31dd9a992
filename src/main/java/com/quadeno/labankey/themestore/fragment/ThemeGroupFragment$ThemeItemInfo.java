/*
 * List item for a single theme in a theme group, tagged with the theme view type so the grid gives
 * it one span.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ItemInfo;

class ThemeGroupFragment$ThemeItemInfo extends ItemInfo {
    DownloadableTheme theme;

    public ThemeGroupFragment$ThemeItemInfo(DownloadableTheme theme) {
        super(ThemeGroupFragment.TYPE_THEME);
        this.theme = theme;
    }
}
