/*
 * Theme-list adapter for shared themes with prices shown; every row except load-more (type 2) uses
 * view type 1.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;

public class SharedThemeAdapter extends ThemeAdapter {

    public SharedThemeAdapter(final Activity activity) {
        super(activity);
    }

    protected boolean isPriceVisible() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? 2 : 1;
    }
}
