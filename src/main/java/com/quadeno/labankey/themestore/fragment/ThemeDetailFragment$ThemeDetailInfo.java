package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ItemInfo;

/**
 * The detail card row (item type 1): the theme and, when the store sent one, its sponsor.
 */
class ThemeDetailFragment$ThemeDetailInfo extends ItemInfo {
    final DownloadableTheme theme;
    final ThemeDetailFragment$SponsorInfo sponsorInfo;

    ThemeDetailFragment$ThemeDetailInfo(DownloadableTheme theme) {
        this(theme, null);
    }

    ThemeDetailFragment$ThemeDetailInfo(DownloadableTheme theme, ThemeDetailFragment$SponsorInfo sponsorInfo) {
        super(1);
        this.theme = theme;
        this.sponsorInfo = sponsorInfo;
    }
}
