package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;

/**
 * The last related theme of a group that has more (item type 4): it links to the whole group.
 */
class ThemeDetailFragment$ThemeMoreItemInfo extends ItemInfo {
    final DownloadableTheme theme;
    final Group group;

    ThemeDetailFragment$ThemeMoreItemInfo(DownloadableTheme theme, Group group) {
        super(4);
        this.theme = theme;
        this.group = group;
    }
}
