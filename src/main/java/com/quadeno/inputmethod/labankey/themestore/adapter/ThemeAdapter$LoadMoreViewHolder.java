/*
 * Holder for the load-more row; it only remembers its adapter and binds no data.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ThemeAdapter$LoadMoreViewHolder extends RecyclerView.ViewHolder {
    final ThemeAdapter adapter;

    ThemeAdapter$LoadMoreViewHolder(ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
