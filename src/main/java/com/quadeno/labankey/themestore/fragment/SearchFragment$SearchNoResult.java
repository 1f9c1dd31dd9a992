/*
 * Search list row that shows no results; it carries only its view type.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.model.ItemInfo;

class SearchFragment$SearchNoResult extends ItemInfo {

    public SearchFragment$SearchNoResult() {
        super(SearchFragment.TYPE_NO_RESULT);
    }
}
