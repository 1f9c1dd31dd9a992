/*
 * ArrayAdapter for the suggestion ListView that keeps its own suggestion list instead of
 * ArrayAdapter's storage. setSuggestions rebuilds that list, getCount limits how many rows show,
 * and getView binds each row with new click, delete-icon and long-press listeners that call back
 * into the search view. The delete flow in SuggesstionAdapter$4 edits the list directly and then
 * notifies.
 */
package com.quadeno.labankey.search;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class SearchWebContentView$SuggesstionAdapter extends ArrayAdapter {
    /**
     * Backing list read by getItem, getCount and getView.
     */
    ArrayList<SearchWebContentView$SuggesstionAdapter$SearchSuggestion> suggestions =new ArrayList<>();
    final SearchWebContentView searchView ;
    public SearchWebContentView$SuggesstionAdapter(SearchWebContentView searchView, Context context) {
        super(context, R.layout.suggestion_list_item);
        this.searchView = searchView;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    /**
     * Rebuilds the list in order: each history entry first as type 1, then remote suggestions as
     * type 2, skipping any text already added. E.g. history [a, b] with suggestions [b, c, c]
     * gives a(1), b(1), c(2). Duplicates within the history list itself are kept, and either
     * argument may be null or empty.
     */
    public final void setSuggestions(ArrayList<String> histories, ArrayList<String> searchSuggestions) {
        this.suggestions.clear();
        HashSet added = new HashSet();
        if (histories != null && histories.size() > 0) {
            Iterator it = histories.iterator();
            while (it.hasNext()) {
                String text = (String) it.next();
                this.suggestions.add(new SearchWebContentView$SuggesstionAdapter$SearchSuggestion(this, 1, text));
                added.add(text);
            }
        }
        if (searchSuggestions != null && searchSuggestions.size() > 0) {
            Iterator it = searchSuggestions.iterator();
            while (it.hasNext()) {
                String text = (String) it.next();
                if (!added.contains(text)) {
                    added.add(text);
                    this.suggestions.add(new SearchWebContentView$SuggesstionAdapter$SearchSuggestion(this, 2, text));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Nullable
    private SearchWebContentView$SuggesstionAdapter$SearchSuggestion getSuggestion(int position) {
        return this.suggestions.get(position);
    }

    @Override
    public int getCount() {
        // At most 50 rows are shown however many suggestions exist; e.g. 60 entries show the first
        // 50.
        return Math.min(this.suggestions.size(), 50);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchWebContentView$SuggesstionAdapter$ViewHolder viewHolder;
        View view = convertView;
        // Row recycling: a new row is inflated with its holder stored as the tag, while a recycled
        // row takes its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.suggestion_list_item, parent, false);
            viewHolder = new SearchWebContentView$SuggesstionAdapter$ViewHolder(this);
            viewHolder.titleView = (TextView) view.findViewById(R.id.video_title);
            viewHolder.typeIcon = (ImageView) view.findViewById(R.id.suggestion_type_icon);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.suggestion_delete_button);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchWebContentView$SuggesstionAdapter$ViewHolder) view.getTag();
        }
        SearchWebContentView$SuggesstionAdapter$SearchSuggestion s = getSuggestion(position);
        viewHolder.titleView.setText(s.text);
        // Type 1 gets the history icon; any other type gets the search icon.
        if (s.type == 1) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_history_light);
        } else {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_search_light);
        }
        // Listeners are replaced on each bind so a recycled row acts on the suggestion it now
        // shows, not the one it showed before.
        viewHolder.deleteButton.setOnClickListener(new SearchWebContentView$SuggesstionAdapter$1(this, s));
        view.setOnClickListener(new SearchWebContentView$SuggesstionAdapter$2(this, s));
        view.setOnLongClickListener(new SearchWebContentView$SuggesstionAdapter$3(this, s));
        return view;
    }

}
