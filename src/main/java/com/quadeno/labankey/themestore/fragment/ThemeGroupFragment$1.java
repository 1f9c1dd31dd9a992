/*
 * Gives the theme group grid its span sizes from the adapter's view type. Single themes and the
 * see-all cell take one span, while view type 0 and group titles take two.
 */
package com.quadeno.labankey.themestore.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class ThemeGroupFragment$1 extends GridLayoutManager.SpanSizeLookup {
    final ThemeGroupFragment fragment;

    ThemeGroupFragment$1(ThemeGroupFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Without an adapter, or with a negative position, no view type is looked up.
        if (fragment.adapter != null && position >= 0) {
            int type = fragment.adapter.getItemViewType(position);
            switch (type) {
                case ThemeGroupFragment.TYPE_THEME:
                case ThemeGroupFragment.TYPE_THEME_MORE:
                    return 1;
                case 0:
                    return 2;
                case ThemeGroupFragment.TYPE_TITLE:
                    return 2;
            }
        }
        return -1;
    }
}
