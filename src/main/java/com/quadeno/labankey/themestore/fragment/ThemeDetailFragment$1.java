/*
 * Tells the grid how many columns each item spans by asking the fragment's adapter for that item's
 * view type.
 */
package com.quadeno.labankey.themestore.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class ThemeDetailFragment$1 extends GridLayoutManager.SpanSizeLookup {
    final ThemeDetailFragment fragment;

    ThemeDetailFragment$1(ThemeDetailFragment themeDetailFragment) {
        this.fragment = themeDetailFragment;
    }

    // View types 0-2 take the full row (two spans), types 3 and 4 take one span
    @Override
    public int getSpanSize(int i) {
        // With no adapter, or with a negative position, there is no view type to look up, so -1 is
        // returned. Any view type outside 0-4 also falls through to -1 below.
        if (fragment.adapter == null || i < 0) {
            return -1;
        }
        i = fragment.adapter.getItemViewType(i);
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return -1;
                        }
                    }
                    return 1;
                }
            }
        }
        return 2;
    }
}
