/*
 * Shows a category header in the search results and opens the full list for that category when the
 * title is tapped. The tap routing matches the see-all holder's: the category's type id chooses
 * between a keyword search and a section screen, both launched from the fragment's activity.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.model.SearchResultType;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;

class SearchFragment$SearchTitleVH extends ThemeStoreHolderUtils$TitleViewHolder {
    final SearchFragment fragment;

    public SearchFragment$SearchTitleVH(SearchFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
    }

    void bind(SearchFragment$SearchTitleInfo info) {
        setTitle(info.title);
        // Only the title view reacts to taps, not the whole row. Because the listener captures
        // this info, a rebind replaces its target.
        titleView.setOnClickListener(v -> onTitleClicked(info, v));
    }

    private void onTitleClicked(SearchFragment$SearchTitleInfo info, View v) {
        SearchResultType resultType = info.resultType;
        String typeName = info.title;
        int type = resultType.getTypeId();
        // Type ids outside 2 to 5 match no case, so the tap does nothing.
        switch (type) {
            // theme and custom theme results
            case 2:
            case 3:
                // The keyword is read when the title is tapped, not when the row is bound.
                ThemeSectionActivity.startSearch(fragment.activity, String.valueOf(type), typeName, fragment.keyword);
                break;
            // section results
            case 4:
            case 5:
                ThemeSectionActivity.startGroupSection(fragment.activity,resultType.getTypeName(), resultType.getSectionId(),
                        "" + resultType.getOffset(), typeName,
                        StoreApi$ThemeStore.SECTION_DETAIL_URL, 2);
                break;
        }
    }
}
