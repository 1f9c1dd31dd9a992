/*
 * Theme list used inside search rows. Every position reports view type 2, except the load-more
 * position, which reports type 3.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;

public class MixedThemeAdapter extends ThemeAdapter {
    public MixedThemeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return 3;
        } else {
            return 2;
        }
    }
}
