/*
 * Header row for one search result category. It holds the displayed title and the category, so a
 * tap can open that category.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.model.SearchResultType;

class SearchFragment$SearchTitleInfo extends ItemInfo {
    String title;
    SearchResultType resultType;

    public SearchFragment$SearchTitleInfo(SearchResultType searchResultType, String title) {
        super(SearchFragment.TYPE_TITLE);
        this.title = title;
        this.resultType = searchResultType;
    }
}
