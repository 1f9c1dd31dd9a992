/*
 * Row holder for history suggestions (view type 1). It shows the history icon, set once at
 * construction, and otherwise renders and handles clicks like the base holder. On each bind it
 * also attaches a long-press listener carrying that row's query.
 */
package com.quadeno.labankey.themestore.activity;

import android.view.View;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.R;

class SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder extends SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder {
    public static final int DEFAULT_VIEW_TYPE = 0;
    final SearchThemeActivity$SearchSuggestionAdapter historyAdapter;

    public SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder(SearchThemeActivity$SearchSuggestionAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.historyAdapter = adapter;

        ImageView icon = itemView.findViewById(R.id.search_type_icon);
        icon.setImageResource(R.drawable.ic_history);
    }

    @Override
    final void bind(int position, String query) {
        super.bind(position, query);
        // A new listener is attached on every bind, so a recycled view always acts on the query it
        // currently shows.
        itemView.setOnLongClickListener(new HistoryLongClickListener(SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder.this, query));
    }
}
