/*
 * Shows search results as a vertical list of sections, each with a title, a horizontal strip of
 * themes and a "show all" link. The caller supplies results, the themes for each section keyed by
 * section title, the query, the billing helper and the outer RecyclerView through setters before
 * rows are bound. Each result's type selects both its view type and what "show all" opens: a full
 * search listing for types 2 and 3, or a section detail page for types 4 and 5. Each row owns its
 * own MixedThemeAdapter for the horizontal strip.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSearchFullActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SearchResultType;
import com.quadeno.labankey.billing.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeSearchAdapter extends BaseThemeAdapter {

    /**
     * Null until setResults receives a non-empty list, and getItemCount treats null as zero rows.
     */
    ArrayList<SearchResultType> results;
    /**
     * Keyed by section title, which must match SearchResultType.getTitle for that section's themes
     * to be found.
     */
    private HashMap<String, ArrayList<? extends DownloadableTheme>> themesByKey;
    BillingHelper billingHelper;
    Activity activity;
    String query;
    // Keep the instance recyclerView
    RecyclerView recyclerView;

    public ThemeSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setBillingHelper(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    public final void setThemesByKey(HashMap<String, ArrayList<? extends DownloadableTheme>> themesByKey) {
        this.themesByKey = themesByKey;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * An empty list is ignored and the previous results stay shown. clearResults is the way to
     * empty the list.
     */
    public final void setResults(ArrayList<SearchResultType> results) {
        if (results.size() > 0) {
            this.results = results;
        }
    }

    public final HashMap<String, ArrayList<? extends DownloadableTheme>> getThemesByKey() {
        return themesByKey;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    /**
     * Types 2 to 5 all inflate the same row layout with a new MixedThemeAdapter, and any other
     * type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (type) {
            case 2:
            case 3: {
                View rv = inflater.inflate(R.layout.theme_store_search_themes_row, viewGroup, false);
                return new ThemesViewHolder(ThemeSearchAdapter.this, rv, new MixedThemeAdapter(activity));
            }
            case 4: {
                View rv = inflater.inflate(R.layout.theme_store_search_themes_row, viewGroup, false);
                return new ThemesViewHolder(ThemeSearchAdapter.this, rv, new MixedThemeAdapter(activity));
            }
            case 5: {
                View rv = inflater.inflate(R.layout.theme_store_search_themes_row, viewGroup, false);
                return new ThemesViewHolder(ThemeSearchAdapter.this, rv, new MixedThemeAdapter(activity));
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // The branch follows the holder's view type, which comes from the result's type
            // through getItemViewType.
            switch (holder.getItemViewType()) {
                case 2: {
                    final SearchResultType result = results.get(position);
                    String title = result.getTitle();
                    ThemesViewHolder viewHolder = (ThemesViewHolder) holder;
                    viewHolder.titleView.setText(title);
                    viewHolder.showAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is captured at bind time.
                            // Types 2 and 3 differ only in the last argument, 0 versus 1.
                            ThemeSearchFullActivity.start(activity, String.valueOf(result.getType()), title, StoreApi.ThemeStore.SEARCH_URL, query, 0);
                        }
                    });
                    // The strip's themes are replaced on every bind, because the recycled holder
                    // may have shown another section.
                    viewHolder.themeAdapter.replaceThemes(themesByKey.get(title));
                    // "Show all" is hidden when the strip has two or fewer themes. For example,
                    // three themes show the link and two themes hide it.
                    if (viewHolder.themeAdapter.getItemCount() <= 2) {
                        viewHolder.showAllView.setVisibility(View.GONE);
                    } else {
                        viewHolder.showAllView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 3: {
                    final SearchResultType result = results.get(position);
                    String title = result.getTitle();
                    ThemesViewHolder viewHolder = (ThemesViewHolder) holder;
                    viewHolder.titleView.setText(title);
                    viewHolder.showAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeSearchFullActivity.start(activity, String.valueOf(result.getType()), title, StoreApi.ThemeStore.SEARCH_URL, query, 1);
                        }
                    });
                    viewHolder.themeAdapter.replaceThemes(themesByKey.get(title));
                    if (viewHolder.themeAdapter.getItemCount() <= 2) {
                        viewHolder.showAllView.setVisibility(View.GONE);
                    } else {
                        viewHolder.showAllView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Types 4 and 5 open a section detail page using the result's name, id and section
                // id, with a fixed last argument of 2. The search query is not passed on for these
                // types.
                case 4:
                case 5: {
                    final SearchResultType result = results.get(position);
                    String title = result.getTitle();
                    ThemesViewHolder viewHolder = (ThemesViewHolder) holder;
                    viewHolder.titleView.setText(title);
                    viewHolder.showAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeFullActivity.startWithSections(
                                    activity,
                                    result.getName(),
                                    result.getId(),
                                    "" + result.getSectionId(),
                                    title,
                                    StoreApi.ThemeStore.SECTION_DETAIL_URL,
                                    2);
                        }
                    });
                    viewHolder.themeAdapter.replaceThemes(themesByKey.get(title));
                    if (viewHolder.themeAdapter.getItemCount() <= 2) {
                        viewHolder.showAllView.setVisibility(View.GONE);
                    } else {
                        viewHolder.showAllView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current list is emptied in place instead of being set to null, so a later setResults
     * with an empty list still leaves zero rows.
     */
    public final void clearResults() {
        if (results != null) {
            results.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads results directly, so this must only run for positions below getItemCount.
        return results.get(position).getType();
    }

    /**
     * The billing helper is copied into the strip adapter when the holder is created, so
     * setBillingHelper must be called before the first holders are made for them to use it.
     */
    public static class ThemesViewHolder extends RecyclerView.ViewHolder {
        final ThemeSearchAdapter adapter;
        TextView titleView;
        TextView showAllView;
        RecyclerView themesList;
        ThemeAdapter themeAdapter;

        ThemesViewHolder(final ThemeSearchAdapter adapter, View itemView, ThemeAdapter themeAdapter) {
            super(itemView);
            this.adapter = adapter;
            titleView = itemView.findViewById(R.id.section_title);
            showAllView = itemView.findViewById(R.id.show_all_tv);
            themesList = itemView.findViewById(R.id.section_themes_list);
            // Fixed size lets the strip skip a full relayout when its adapter contents change.
            themesList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(adapter.activity, LinearLayoutManager.HORIZONTAL, false);
            themesList.setLayoutManager(layoutManager);
            themesList.setAdapter(themeAdapter);
            themeAdapter.setBillingHelper(adapter.billingHelper);
            this.themeAdapter = themeAdapter;

            themesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling recyclerview in a viewholder, ask its parent recyclerview (adapter.recyclerView)
                    // do not interceptTouchEvent by sending the disallowIntercept param to true.
                    adapter.recyclerView.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }
}
