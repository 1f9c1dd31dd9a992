/*
 * Holds one search result row made of a title, a "more" label and a horizontal list of themes. The
 * constructor looks up these three views, lays the list out left to right using the search
 * adapter's activity, and attaches the given ThemeAdapter to it. It also gives that ThemeAdapter
 * the search adapter's billing helper and adds a scroll listener that stops parent views from
 * taking the list's touches.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class ThemeSearchAdapter$ThemesViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView moreButton;
    ThemeAdapter themeAdapter;
    private RecyclerView themesList;
    final ThemeSearchAdapter adapter;

    ThemeSearchAdapter$ThemesViewHolder(ThemeSearchAdapter searchAdapter, View itemView, ThemeAdapter adapter) {
        super(itemView);

        this.adapter = searchAdapter;
        titleView = (TextView) itemView.findViewById(R.id.category_name);
        moreButton = (TextView) itemView.findViewById(R.id.category_more);
        themesList = (RecyclerView) itemView.findViewById(R.id.theme_list);
        // The list's size is declared fixed, so content changes do not make RecyclerView
        // re-measure it.
        themesList.setHasFixedSize(true);
        themesList.setLayoutManager(new LinearLayoutManager(searchAdapter.activity,
                LinearLayoutManager.HORIZONTAL, false));
        themesList.setAdapter(adapter);
        // Every row's theme adapter gets the same billing helper object that the search adapter
        // holds.
        adapter.setBillingHelper(searchAdapter.billingHelper);
        this.themeAdapter = adapter;

        themesList.addOnScrollListener(new ThemeSearchAdapter$ThemesViewHolder$1(this, searchAdapter));
    }
}
