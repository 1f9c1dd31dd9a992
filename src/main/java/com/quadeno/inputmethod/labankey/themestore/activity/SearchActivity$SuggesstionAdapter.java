/*
 * Backs the suggestion dropdown. fillSuggestions merges search history and promoted keywords into
 * one list of typed entries. getView draws each entry with a highlighted title and an icon chosen
 * by type, and attaches click, long-click and action listeners to each row. access$2600 builds a
 * delete-confirmation popup and stores it in the activity's deletePopup field, closing any earlier
 * one first.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class SearchActivity$SuggesstionAdapter extends ArrayAdapter implements Filterable {

    final SearchActivity activity;
    /**
     * Holds every merged entry, but getCount exposes no more than the first 50.
     */
    CopyOnWriteArrayList<SearchActivity$SuggesstionAdapter$SearchSuggestion> suggestions = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public Object getItem(int position) {
        // Reads from the suggestions list rather than from ArrayAdapter's own storage.
        return getSuggestionAt(position);
    }

    private Filter filter;

    SearchActivity$SuggesstionAdapter(SearchActivity activity, Context context) {
        super(context, R.layout.item_suggestion);
        this.activity = activity;
    }

    /**
     * Replaces the entries and notifies the list so it redraws. updateSuggestionsQuietly skips
     * that notification and is used where the activity runs a filter pass right afterwards.
     */
    public final void updateSuggestions(ArrayList<String> history, CopyOnWriteArrayList<String> promote) {
        fillSuggestions(history, promote);
        notifyDataSetChanged();
    }

    final void updateSuggestionsQuietly(ArrayList<String> history, CopyOnWriteArrayList<String> promote) {
        fillSuggestions(history, promote);
    }

    // History entries first (type 1), then promoted keywords not already listed (type 2)
    private void fillSuggestions(ArrayList<String> history, CopyOnWriteArrayList<String> promote) {
        if (suggestions == null) suggestions = new CopyOnWriteArrayList<>();
        suggestions.clear();
        // Records the texts already listed so that a promoted keyword repeating an earlier entry
        // is added only once. History entries are added without this check.
        SearchActivity$SuggesstionAdapter$CaseAgnosticSet set = new SearchActivity$SuggesstionAdapter$CaseAgnosticSet(this);

        if (history != null && history.size() > 0) {
            for (String h : history) {
                suggestions.add(new SearchActivity$SuggesstionAdapter$SearchSuggestion(this, 1, h));
                set.addLowerCase(h);
            }
        }
        if (promote != null && promote.size() > 0) {
            for (String p : promote) {
                if (!set.contains(p)) {
                    set.addLowerCase(p);
                    suggestions.add(new SearchActivity$SuggesstionAdapter$SearchSuggestion(this, 2, p));
                }
            }
        }
    }

    @Nullable
    private SearchActivity$SuggesstionAdapter$SearchSuggestion getSuggestionAt(int index) {
        // There is no bounds check, so an index past the end throws IndexOutOfBoundsException.
        // getView compares the size first for this reason.
        return suggestions.get(index);
    }

    @Override
    public int getCount() {
        if (suggestions != null) {
            // Caps the visible rows at 50. With 70 entries, the dropdown shows the first 50, which
            // are history entries first.
            return Math.min(suggestions.size(), 50);
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public View getView(final int position, final View convertView, @NonNull ViewGroup parent) {
        View view;
        SearchActivity$SuggesstionAdapter$ViewHolder viewHolder;

        // Rows are inflated once and then recycled. The ViewHolder stored in the view's tag avoids
        // repeating findViewById on each bind.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_suggestion, parent, false);
            viewHolder = new SearchActivity$SuggesstionAdapter$ViewHolder(this, (byte) 0);
            viewHolder.title = (TextView) view.findViewById(R.id.txtSuggestionTitle);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgSuggestionIcon);
            viewHolder.actionIcon = (ImageView) view.findViewById(R.id.imgActionIcon);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SearchActivity$SuggesstionAdapter$ViewHolder) view.getTag();
        }

        // If the list is shorter than the requested position, the recycled row keeps its earlier
        // content and listeners.
        if (suggestions != null && suggestions.size() > position) {
            final SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion = getSuggestionAt(position);
            // The highlight uses currentQuery, which is the last handled text and not necessarily
            // what the input box holds now.
            viewHolder.title.setText(Utils.highlightMatches(activity, activity.currentQuery, suggestion.text),
                    TextView.BufferType.SPANNABLE);
            // Type 1 marks history entries and gets the history icon. Any other type, such as
            // promoted type 2, gets the search icon.
            if (suggestion.type == 1) {
                viewHolder.icon.setImageResource(R.drawable.ic_history_icon);
            } else viewHolder.icon.setImageResource(R.drawable.ic_search_normal);
            // Listeners are replaced on every bind so a recycled row acts on the suggestion it
            // shows now, not the one it showed before.
            viewHolder.actionIcon.setOnClickListener(new SearchActivity$SuggesstionAdapter$1(this, suggestion));
            view.setOnClickListener(new SearchActivity$SuggesstionAdapter$2(this, suggestion));

            // This receives convertView rather than view, so a freshly inflated row passes null
            // here.
            view.setOnLongClickListener(new SearchActivity$SuggesstionAdapter$3(this, suggestion, convertView));
        }
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused for all later calls.
        if (filter == null)
            filter = new SearchActivity$SuggesstionAdapter$ItemFilter(this);
        return filter;
    }

    // Shows the popup asking whether to delete the given suggestion
    static void access$2600(SearchActivity$SuggesstionAdapter adapter,
            SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion, View view) {
        // Any popup already open is dismissed, so only the newest one stays on screen.
        if (adapter.activity.deletePopup != null) {
            adapter.activity.deletePopup.dismiss();
        }
        adapter.activity.deletePopup = new PopupWindow(adapter.getContext());
        DeleteContentDialogView dialogView = new DeleteContentDialogView(adapter.getContext());
        // Texts longer than 40 characters are cut to 40 and followed by three dots. For example, a
        // 45-character text shows its first 40 characters plus "...".
        String text = suggestion.text.length() > 40 ? suggestion.text.substring(0, 40) + "..." : suggestion.text;
        dialogView.setMessage(String.format(adapter.getContext().getString(2131820771), text));
        dialogView.setPositiveText(adapter.getContext().getString(2131820980));
        dialogView.setNegativeText(adapter.getContext().getString(2131820981));
        dialogView.setListener(new SearchActivity$SuggesstionAdapter$4(adapter, suggestion));
        adapter.activity.deletePopup.setWindowLayoutMode(-1, -1);
        adapter.activity.deletePopup.setInputMethodMode(2);
        adapter.activity.deletePopup.setFocusable(true);
        adapter.activity.deletePopup.setOutsideTouchable(false);
        adapter.activity.deletePopup.setContentView(dialogView);
        adapter.activity.deletePopup.setBackgroundDrawable(adapter.getContext().getResources().getDrawable(2131099831));
        // Without an anchor view, the popup is still built and stored in the activity but is not
        // shown.
        if (view != null) {
            adapter.activity.deletePopup.showAtLocation(view, 48, 0, 0);
        }
    }
}
