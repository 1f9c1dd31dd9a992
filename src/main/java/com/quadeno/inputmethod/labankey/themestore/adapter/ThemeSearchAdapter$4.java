package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;

/**
 * Click listener for one search-result row; it opens the full social-theme list for that result,
 * passing the result's priority as a string together with the search keyword.
 */
class ThemeSearchAdapter$4 implements View.OnClickListener {
    private ThemeSearchAdapter adapter;
    private int position;
    private String keyword;

    ThemeSearchAdapter$4(ThemeSearchAdapter adapter, int position, String keyword) {
        this.adapter = adapter;
        this.position = position;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // The result is looked up by the stored position at click time, not when the listener was
        // made, so the click reads whatever entry is at that index then.
        ThemeFullActivity.startSharedThemes(adapter.activity,
                String.valueOf(adapter.results.get(position).getPriority()),
                keyword, StoreApi$ThemeStore.SOCIAL_THEMES);
    }
}
