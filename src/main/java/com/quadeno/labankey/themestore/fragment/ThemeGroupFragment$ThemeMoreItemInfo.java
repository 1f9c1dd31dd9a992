/*
 * Item with the see-all view type in a theme group. It holds both a theme to show and the group it
 * belongs to, and the grid gives it one span.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;

class ThemeGroupFragment$ThemeMoreItemInfo extends ItemInfo {
    DownloadableTheme theme;
    Group group;

    public ThemeGroupFragment$ThemeMoreItemInfo(DownloadableTheme theme, Group group) {
        super(ThemeGroupFragment.TYPE_THEME_MORE);
        this.theme = theme;
        this.group = group;
    }

}
