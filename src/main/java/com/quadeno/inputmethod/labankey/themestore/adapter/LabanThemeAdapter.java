/*
 * Theme-list adapter whose view type is 2 for the load-more row, 3 for banner rows and 0
 * otherwise.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;

public class LabanThemeAdapter extends ThemeAdapter {
    public LabanThemeAdapter(final Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Load-more is tested first, so it wins when a position is both.
        return isLoadMoreItem(position) ? 2 : isBannerPosition(position) ? 3 : 0;
    }
}
