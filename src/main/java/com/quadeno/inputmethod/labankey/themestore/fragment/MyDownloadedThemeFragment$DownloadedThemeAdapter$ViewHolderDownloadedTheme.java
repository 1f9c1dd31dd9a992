/*
 * View holder for the downloaded-theme list that reuses the shared theme view holder, except that
 * it does not resize thumbnails.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;

class MyDownloadedThemeFragment$DownloadedThemeAdapter$ViewHolderDownloadedTheme
        extends ThemeAdapter.SharedThemeViewHolder {

    public MyDownloadedThemeFragment$DownloadedThemeAdapter$ViewHolderDownloadedTheme(
            MyDownloadedThemeFragment$DownloadedThemeAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    /**
     * A no-op, so thumbnails keep the size the inflated layout gives them.
     */
    @Override
    protected final void resizeThumbnail() {}
}
