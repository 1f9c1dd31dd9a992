package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSearchFullActivity;

/**
 * Click listener for one search-result row; it opens the full search-theme list and picks the
 * Laban or the shared variant from the result's order value.
 */
class ThemeSearchAdapter$5 implements View.OnClickListener {
    private ThemeSearchAdapter adapter;
    private int position;
    private String keyword;

    ThemeSearchAdapter$5(ThemeSearchAdapter adapter, int position, String keyword) {
        this.adapter = adapter;
        this.position = position;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // Order 2 selects startLabanThemes and any other value selects startSharedThemes. Both
        // pass the result's count as a string, the keyword, the search-themes source and the
        // adapter's current query, all read at click time.
        if (adapter.results.get(position).getOrder() == 2) {
            ThemeSearchFullActivity.startLabanThemes(adapter.activity,
                    String.valueOf(adapter.results.get(position).getCount()),
                    keyword, StoreApi$ThemeStore.SEARCH_THEMES, adapter.query);
        } else {
            ThemeSearchFullActivity.startSharedThemes(adapter.activity,
                    String.valueOf(adapter.results.get(position).getCount()),
                    keyword, StoreApi$ThemeStore.SEARCH_THEMES, adapter.query);
        }
    }
}
