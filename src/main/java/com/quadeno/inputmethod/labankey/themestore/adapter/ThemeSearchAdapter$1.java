/*
 * Click handler for the first action on a search result row: it opens the full search screen for
 * that row's view type, passing along the category name, the search store marker, the adapter's
 * current keyword and a last argument of 0.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSearchFullActivity;

    class ThemeSearchAdapter$1 implements View.OnClickListener
    {
        ThemeSearchAdapter$1(ThemeSearchAdapter adapterP , int positionP, String categoryNameP )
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
            // The row is looked up by position when the click happens, so the adapter's results
            // list must still hold an entry at that index. The int view type is sent as a string.
            ThemeSearchFullActivity.start( adapter.activity,
                                           String.valueOf(adapter.results.get(position).getViewType()) ,
                                           categoryName ,
                                           StoreApi$ThemeStore.SEARCH,
                                           adapter.searchKeyword,0);
        }


    }
