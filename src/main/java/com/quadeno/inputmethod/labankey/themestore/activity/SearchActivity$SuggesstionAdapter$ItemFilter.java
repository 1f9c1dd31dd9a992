/*
 * Filters the adapter's suggestions by the typed text. performFiltering builds the matching list,
 * and publishResults swaps it in as the adapter's list and refreshes the view. A null or empty
 * constraint returns the current list unchanged.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.widget.Filter;

import com.quadeno.inputmethod.labankey.themestore.utils.Utils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchActivity$SuggesstionAdapter$ItemFilter extends Filter {
    final SearchActivity$SuggesstionAdapter adapter;

    public SearchActivity$SuggesstionAdapter$ItemFilter(SearchActivity$SuggesstionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if(constraint == null || constraint.length() == 0) {
            results.values = this.adapter.suggestions;
            results.count = this.adapter.suggestions.size();
        }
        else {
            // The result is a CopyOnWriteArrayList because publishResults casts the result values
            // to that type.
            CopyOnWriteArrayList filtered = new CopyOnWriteArrayList();
            // The query and each suggestion text are lower-cased and passed through
            // removeDiacritics the same way, so a substring match ignores case. For example, "BL"
            // becomes "bl" and matches "Blue".
            String query = Utils.removeDiacritics(constraint.toString().toLowerCase());
            Iterator it = this.adapter.suggestions.iterator();
            while(it.hasNext()) {
                Object item = it.next();
                if(Utils.removeDiacritics(((SearchActivity$SuggesstionAdapter$SearchSuggestion)item).text.toLowerCase()).contains(query)) {
                    filtered.add(item);
                }
                else if(Utils.removeDiacritics(((SearchActivity$SuggesstionAdapter$SearchSuggestion)item).text.toLowerCase()).contains(query)) {
                    filtered.add(item);
                }
            }

            results.values = filtered;
            results.count = filtered.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Because the list is replaced, the next filter starts from this narrowed list rather than
        // the full set of suggestions.
        this.adapter.suggestions = (CopyOnWriteArrayList)results.values;
        this.adapter.notifyDataSetChanged();
    }
}
