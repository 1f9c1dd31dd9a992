/*
 * Click handler that opens the full theme screen for one result row's section, passing the
 * section's type, name and id plus the category name, the section store marker and a last argument
 * of 2.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;

class ThemeSearchAdapter$3 implements View.OnClickListener
    {
        ThemeSearchAdapter$3(ThemeSearchAdapter adapterP , int positionP, String categoryNameP )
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
            // Each getter re-reads results at the stored position. The numeric section id is
            // turned into a string by concatenating it with an empty string.
            ThemeFullActivity.startWithSection( adapter.activity,
                    adapter.results.get(position).getSectionType(),
                    adapter.results.get(position).getSectionName(),
                    adapter.results.get(position).getSectionId()+"",
                    categoryName,
                    StoreApi$ThemeStore.SECTION, 2);
        }
    }
