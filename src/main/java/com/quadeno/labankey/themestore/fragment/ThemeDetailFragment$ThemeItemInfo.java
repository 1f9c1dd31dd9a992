package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ItemInfo;

/**
 * A related theme under the detail card (item type 3).
 */
class ThemeDetailFragment$ThemeItemInfo extends ItemInfo {
    final DownloadableTheme theme;

    ThemeDetailFragment$ThemeItemInfo(DownloadableTheme theme) {
        super(3);
        this.theme = theme;
    }
}
