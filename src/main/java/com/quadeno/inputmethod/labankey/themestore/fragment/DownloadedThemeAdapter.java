/*
 * Adapter for the downloaded-themes list. It is a ThemeAdapter that also holds the
 * MyDownloadedThemeFragment that created it, and it passes view holder creation unchanged to
 * ThemeAdapter.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;

/**
 * Adapter for the downloaded themes.
 */
class DownloadedThemeAdapter extends ThemeAdapter {
    final MyDownloadedThemeFragment fragment;

    DownloadedThemeAdapter(MyDownloadedThemeFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
