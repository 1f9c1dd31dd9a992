/*
 * Shows a grid of downloadable themes with paging, a loading spinner, an empty state and a
 * no-network retry state, on top of the loading cycle it inherits from BaseThemeFragment. The view
 * is built in onCreateView, loading starts in onStart only when the grid is empty, and it stops in
 * onStop. Results come back through onThemesLoaded, which appends rows or switches to an empty or
 * offline panel. A broadcast receiver and onResume refresh the rows off the main thread, by theme
 * id or as a whole. A purchased theme that arrives by broadcast is downloaded once billing returns
 * a successful result.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.adapter.MoreThemeAdapter;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class SharedThemeFullFragment extends BaseThemeFragment {

    /**
     * Assigned in createAdapter; the span lookup, scroll listener and refresh thread all check it
     * for null before using it.
     */
    protected MoreThemeAdapter adapter;

    protected View loadingView;
    GridLayoutManager layoutManager;
    /**
     * The current column count; the span lookup reads it so that full-width rows always match the
     * grid width.
     */
    int spanCount;

    private boolean hasMore = true;
    private BroadcastReceiver receiver;
    /**
     * Holds the last query passed to loadThemes; an empty or null query refreshes every row.
     */
    String lastQuery;
    /**
     * Filled by the receiver from a purchase broadcast and read later in onActivityResult, so the
     * broadcast must arrive before the billing result.
     */
    DownloadableTheme purchasedTheme;
    String action;
    protected View emptyContainer;
    protected TextView titleText;
    protected TextView messageText;
    protected ImageView iconView;
    protected View actionButton;
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View layout = inflater.inflate(R.layout.fragment_theme_grid_with_loading, container, false);
        recyclerView = layout.findViewById(R.id.recycler_view);
        loadingView = layout.findViewById(R.id.loadingView);
        emptyContainer = layout.findViewById(R.id.empty_container);
        titleText   = layout.findViewById(R.id.title_text);
        messageText = layout.findViewById(R.id.empty_text);
        iconView    = layout.findViewById(R.id.icon);
        actionButton  = layout.findViewById(R.id.action);
        // layoutManager must exist before updateSpanCount runs, because that method sets its span
        // count and span lookup; the portrait count read here is replaced at once if the device is
        // in landscape.
        spanCount = activity.getResources().getInteger(R.integer.store_span_count);
        layoutManager = new GridLayoutManager(activity, spanCount);
        updateSpanCount(activity.getResources().getConfiguration());
        recyclerView.setLayoutManager(layoutManager);
        // createAdapter assigns the adapter field, so it must run before setBillingHelper or that
        // call would hit a null adapter.
        recyclerView.setAdapter(createAdapter());
        adapter.setBillingHelper(billingHelper);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A view-type-3 item returns spanCount and fills its row, while every other item takes one
        // column; with 3 columns a type-3 item takes all 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 3 take the whole row
                if (adapter != null && adapter.getItemViewType(position) == 3) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleCount, firstVisiblePosition, totalCount;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) with a network connection can start loading the
                // next page.
                if (dy>0) {
                    if(!NetworkUtils.isNetworkAvailable(getContext()))
                        return;
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading() && !isLastPage()) {
                        // The end is reached when the visible items plus the first visible index
                        // cover the total, for example 6 visible starting at index 14 of 20 gives
                        // 20 >= 20, so the next page loads; setLoading(true) comes first so later
                        // scroll events do not start a second load.
                        if ((visibleCount + firstVisiblePosition) >= totalCount && canLoadMore()) {
                            setLoading(true);
                            loadNextPage();
                        }
                    }
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This retry button is shown only in the no-internet state, and it restarts the
                // first load.
                startLoading();
            }
        });
        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // An empty query makes loadThemes call install on every listed theme and redraw the
            // whole list, so states that changed while the screen was hidden are shown.
            loadThemes("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSpanCount(newConfig);
    }

    /**
     * Orientations other than landscape and portrait leave spanCount as it was, but the span
     * lookup is still replaced so it uses the current value.
     */
    private void updateSpanCount(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = getResources().getInteger(R.integer.store_span_count_wide_screen);
            layoutManager.setSpanCount(spanCount);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.store_span_count);
            layoutManager.setSpanCount(spanCount);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 3 take the whole row
                if (adapter != null && adapter.getItemViewType(position) == 3) {
                    return spanCount;
                }
                return 1;
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new MoreThemeAdapter(activity);
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when there is nothing to show, so coming back to a filled grid keeps the rows
        // already loaded.
        if (adapter == null || adapter.getItemCount() == 0) {
            startLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelLoading();
    }

    @Override
    final void showLoading() {
        emptyContainer.setVisibility(View.GONE);
        if(adapter != null) {
            // Pages after the first show the adapter's load-more row under the list, while the
            // first page shows the full-screen spinner, for example currentPage 1 shows
            // loadingView.
            if (currentPage > 1) {
                adapter.setLoadMore(true);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    HashMap<String, String> getParams() {
        return null;
    }

    @Override
    final void onThemesLoaded(Object result) {
        // Both loading indicators are hidden whatever the result, so a finished load never leaves
        // a spinner showing.
        loadingView.setVisibility(View.GONE);
        adapter.setLoadMore(false);

        // A null result is treated as a network failure and shows the offline panel with a retry
        // button; a list with no items shows the shared-theme empty state when the grid holds no themes.
        if(result != null) {
            List<DownloadableTheme> themes = (List<DownloadableTheme>) result;
            if(themes.size() > 0) {
                adapter.addThemes(themes);
            }  else if (adapter.getThemes().isEmpty()) {
                showEmptyState();
            }
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            titleText.setText(R.string.no_internet_label);
            messageText.setText(R.string.no_internet_message);
            messageText.setVisibility(View.VISIBLE);

            actionButton.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.connection_lost);
        }
    }

    /**
     * The empty state has no message and no retry button, only a title and an icon.
     */
    protected void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
        titleText.setText(R.string.shared_theme_empty_state);
        messageText.setVisibility(View.GONE);

        actionButton.setVisibility(View.GONE);
        iconView.setImageResource(R.drawable.shared_themes_empty);
    }

    @Override
    final BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A purchase broadcast only stores the theme for onActivityResult and does not
                    // refresh the list.
                    if(intent.hasExtra("extra_purchase_theme")) {
                        purchasedTheme = intent.getExtras().getParcelable("extra_purchase_theme");
                    }else {
                        action = intent.getAction();
                        // Download start, download completed and delete broadcasts that carry a
                        // theme id refresh only that theme's row; any other action gives a null
                        // query, which refreshes every row.
                        String query = (("com.quadeno.labankey.action.download.completed".equals(action)
                                || "com.quadeno.labankey.action.download.start".equals(action)
                                || "com.quadeno.labankey.action.deleted".equals(action)) &&
                                intent.hasExtra("extra_theme_id")) ?
                                intent.getExtras().getString("extra_theme_id") : null;
                        loadThemes(query);
                    }
                }
            };
        }
        return receiver;
    }

    private void loadThemes(final String query) {
        lastQuery = query;
        // The scan runs on a new thread, and the adapter notifications are posted back to the UI
        // thread through runOnUiThread; getActivity is checked again before posting because the
        // fragment may be detached by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && getActivity() != null) {
                    int position;
                    List<DownloadableTheme> themes = adapter.getThemes();
                    if (TextUtils.isEmpty(query)) {
                        for (position = 0; position < themes.size(); position++) {
                            DownloadableTheme theme = themes.get(position);
                            theme.loadInstallStatus(activity);
                        }
                        // Always -1, so the branch below always takes notifyDataSetChanged after
                        // the full refresh.
                        final int changedPosition = -1;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (changedPosition < 0) {
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.notifyItemChanged(changedPosition);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        return;
                    }

                    // Only the first theme whose id equals the query is redrawn; if no theme
                    // matches, nothing is notified.
                    for (position = 0; position < themes.size(); position++) {
                        if (themes.get(position).themeId.equals(query)) {
                            final int finalPosition = position;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (finalPosition < 0) {
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.notifyItemChanged(finalPosition);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK starts the download of the stored purchasedTheme once
        // the billing service is bound; nothing happens if no purchase broadcast arrived first.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (purchasedTheme != null) {
                        downloadManager.startDownload(purchasedTheme);
                    }
                }
            });
        }
    }

    @Override
    public String getRequestUrl() {
        return null;
    }
}
