/*
 * Search item with the see-all view type. It adds a title, which the see-all holder passes on as
 * the name of the category it opens.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.SearchResultType;

class SearchFragment$SearchThemeMoreInfo extends SearchFragment$SearchThemeInfo {
    final SearchFragment fragment;
    String title;

    public SearchFragment$SearchThemeMoreInfo(SearchFragment fragment,
            SearchResultType resultType, DownloadableTheme theme,
            String name) {
        super(SearchFragment.TYPE_THEME_MORE, resultType, theme);
        this.fragment = fragment;
        title = name;
    }
}
