/*
 * Search result item for one downloadable theme, kept together with the result category it came
 * from.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.model.SearchResultType;

class SearchFragment$SearchThemeInfo extends ItemInfo {
    DownloadableTheme theme;
    SearchResultType resultType;

    public SearchFragment$SearchThemeInfo(int type, SearchResultType searchResultType,
            DownloadableTheme item) {
        // The view type comes from the caller, so the see-all subclass can reuse this constructor
        // with its own type.
        super(type);
        this.theme = item;
        this.resultType = searchResultType;
    }

    @Override
    public final String getKey() {
        // The key comes from the theme, so a null theme throws here.
        return theme.getKey();
    }
}
