/*
 * Shows the see-all cell at the end of a search result category and opens the whole category when
 * it is tapped. bind fills the cell as an ordinary theme first. It then hides the badge and info
 * views and swaps the name for the see-all label. On a tap, the category's type id chooses between
 * a keyword search and a section screen, and either is launched from the fragment's activity.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.Activity;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.model.SearchResultType;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MoreThemesViewHolder;

class SearchFragment$SearchThemeMoreVH extends ThemeStoreHolderUtils$MoreThemesViewHolder {
    final SearchFragment fragment;

    public SearchFragment$SearchThemeMoreVH(SearchFragment fragment,
            Activity activity, View view, String openSource) {
        super(activity, view, openSource);
        this.fragment = fragment;
    }

    void bind(SearchFragment$SearchThemeMoreInfo info) {
        // The overrides below run after the base binding, so they win over whatever it set on the
        // same views.
        bind(info.theme, true);
        badgeView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        nameView.setText(fragment.getText(R.string.seeAll));
        // The listener captures this info, so rebinding the holder replaces the target of the tap.
        itemView.setOnClickListener(v -> onMoreClicked(info, v));
    }

    private void onMoreClicked(SearchFragment$SearchThemeMoreInfo info, View v) {
        SearchResultType resultType = info.resultType;
        String typeName = info.title;
        int type = resultType.getTypeId();
        // Ids 2 and 3 rerun the search for that id with the fragment's keyword at tap time. Ids 4
        // and 5 open a section by its name, id and offset, where an offset of 20 becomes "20". Any
        // other id makes the tap do nothing.
        switch (type) {
            // theme and custom theme results
            case 2:
            case 3:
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
