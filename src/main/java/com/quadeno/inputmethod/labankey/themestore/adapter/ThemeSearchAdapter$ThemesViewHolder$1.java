/*
 * Scroll listener for a nested theme list: whenever that list's scroll state changes, it asks the
 * views above the adapter's own RecyclerView not to intercept touch events.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.support.v7.widget.RecyclerView;

    class ThemeSearchAdapter$ThemesViewHolder$1 extends RecyclerView.OnScrollListener {

        ThemeSearchAdapter$ThemesViewHolder$1( ThemeSearchAdapter$ThemesViewHolder holderP , ThemeSearchAdapter adapter)
        {
            super();
            this.holder = holderP;
        }


        private ThemeSearchAdapter$ThemesViewHolder holder ;
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged( recyclerView, newState );
            // This runs on every state change, including when scrolling goes idle, and the request
            // is never withdrawn here.
            this.holder.adapter.recyclerView.requestDisallowInterceptTouchEvent( true );
        }

        @Override
        public void onScrolled( RecyclerView recyclerView, int dx, int dy )
        {
            // Only defers to the base class and adds no behaviour.
            super.onScrolled( recyclerView, dx, dy );
        }
    }
