/*
 * Row holder for the loading indicator at the end of the list; it keeps only the adapter reference
 * and binds nothing.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Show loading
 */
public class MoreThemeAdapter$LoadMoreViewHolder extends RecyclerView.ViewHolder {
    final MoreThemeAdapter adapter;

    public MoreThemeAdapter$LoadMoreViewHolder(MoreThemeAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;
    }
}
