/*
 * Tells the search grid how many spans each row takes, using the view type that the fragment's
 * adapter reports for that position. Theme cells and see-all cells take one span, while titles,
 * the no-result row and view type 0 take two.
 */
package com.quadeno.labankey.themestore.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class SearchFragment$1 extends GridLayoutManager.SpanSizeLookup {
    final SearchFragment fragment;

    SearchFragment$1(SearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // With no adapter yet, or a negative position, no view type is looked up.
        if (fragment.adapter != null && position >= 0) {
            int type = fragment.adapter.getItemViewType(position);
            switch (type) {
                case SearchFragment.TYPE_THEME:
                case SearchFragment.TYPE_THEME_MORE:
                    return 1;

                case 0:
                case SearchFragment.TYPE_NO_RESULT:
                case SearchFragment.TYPE_TITLE:
                    return 2;
            }
        }
        return -1;
    }
}
