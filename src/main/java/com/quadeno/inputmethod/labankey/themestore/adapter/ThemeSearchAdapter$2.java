/*
 * Click handler for the second action on a search result row: it opens the full search screen the
 * same way as the first handler but passes 1 as the last argument.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSearchFullActivity;

class ThemeSearchAdapter$2 implements View.OnClickListener {

        ThemeSearchAdapter$2(ThemeSearchAdapter adapterP , int positionP, String categoryNameP )
        {
            this.adapter = adapterP;
            this.position = positionP;
            this.categoryName = categoryNameP;
        }

        private int position ;
        private ThemeSearchAdapter adapter ;
        private String categoryName;

        @Override
        public void onClick( View v )
        {
            // Position, keyword and results are read from the adapter at click time, so a stale
            // position after the list changes would point at a different row or fail.
            ThemeSearchFullActivity.start( adapter.activity,
                    String.valueOf(adapter.results.get(position).getViewType()) ,
                    categoryName ,
                    StoreApi$ThemeStore.SEARCH,
                    adapter.searchKeyword, 1);
        }
    }
