/*
 * RecyclerView adapter over a list of SearchSuggestionInfo rows. Each row's typeId is its view
 * type: type 1 gets a HistoryViewHolder, and every other type gets the plain SuggestionViewHolder.
 * Both holders inflate the same row layout. Binding passes the position and the row text to the
 * holder, which reads the activity's queryText for highlighting.
 */
package com.quadeno.labankey.themestore.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

import java.util.ArrayList;
import java.util.List;

public class SearchThemeActivity$SearchSuggestionAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so the list shows no rows before setItems; the list is raw and entries are
     * cast to SearchSuggestionInfo on read.
     */
    List items = new ArrayList<>();
    private Context context;
    final SearchThemeActivity activity;

    public SearchThemeActivity$SearchSuggestionAdapter(SearchThemeActivity activity, SearchThemeActivity context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, so later removals by the history delete callback
     * change that same list.
     */
    final void setItems(List<SearchThemeActivity$SearchSuggestionInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // DoGetSuggestion uses 1 for history rows and 2 for server rows.
        return ((SearchThemeActivity$SearchSuggestionInfo) items.get(position)).typeId;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder holder = (SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder) viewHolder;
        SearchThemeActivity$SearchSuggestionInfo info = (SearchThemeActivity$SearchSuggestionInfo) items.get(position);
        holder.bind(position, info.text);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the plain holder, which has no long-press
        // delete.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_suggestion_history_item, parent, false);
            return (new SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder(this, view));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.search_suggestion_history_item, parent, false);
            return new SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder(this, view);
        }
    }
}
