/*
 * Base for store pages that a tab host can title, refresh and scroll to the top.
 */
package com.quadeno.labankey.themestore.fragment;

import androidx.fragment.app.Fragment;

public abstract class LabanFragment extends Fragment {
    protected String title;

    abstract void refresh();

    abstract void scrollToTop();

    public final void setTitle(String title) {
        this.title = title;
    }
}
