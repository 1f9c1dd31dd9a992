/*
 * Shows search results as a grid of themes that grows page by page as the user scrolls, with
 * paging state, loading flags and request hooks inherited from BaseThemeFragment. onCreateView
 * builds the grid and adds a scroll listener that calls loadNextPage near the end of the list.
 * showLoading and onThemesLoaded switch between the full-screen spinner, a footer loading row, the
 * no-result or failure view and the appended themes. A broadcast receiver and onResume re-read the
 * install status of themes on a background thread and post adapter updates to the UI thread. A
 * theme stored from a purchase broadcast is downloaded once the purchase activity returns OK.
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
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.GridSpacingItemDecoration;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBaseThemeFullFragment extends BaseThemeFragment {
    private boolean loadMoreAllowed = true;

    protected ThemeAdapter adapter;
    protected RecyclerView recyclerView;
    protected View loadingView;
    protected View noResultView;

    /**
     * Column count for the current orientation. The span lookups read this field each time layout
     * asks, so a new value from updateSpanCount also widens full-row items to match.
     */
    int spanCount;
    GridLayoutManager layoutManager;

    private TextView titleText;
    private TextView messageText;
    private ImageView emptyImage;
    private View retryButton;

    private BroadcastReceiver downloadReceiver;

    // Save theme is purchasing
    DownloadableTheme purchasedTheme;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this the fragment gets no onOptionsItemSelected call for the home (up) item.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.theme_search_full_screen_fragment, container, false);

        loadingView = rootView.findViewById(R.id.progress_view);
        noResultView = rootView.findViewById(R.id.empty_view);

        titleText = rootView.findViewById(R.id.title_text);
        messageText = rootView.findViewById(R.id.message_text);
        emptyImage = rootView.findViewById(R.id.empty_image);

        retryButton = rootView.findViewById(R.id.action_button);

        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Starts from the portrait count; updateSpanCount replaces it when the current
        // configuration is landscape.
        spanCount = activity.getResources().getInteger(R.integer.search_theme_full_span_count);
        layoutManager = new GridLayoutManager(activity, spanCount);

        updateSpanCount(activity.getResources().getConfiguration());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity));

        // createAdapter stores the adapter in the field as a side effect, so setBillingHelper on
        // the next line must run after it.
        recyclerView.setAdapter(createAdapter());
        adapter.setBillingHelper(billingHelper);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 3 fills the whole row
                if (adapter != null && adapter.getItemViewType(position) == 3) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging is checked only when scrolling down and the network is up, so upward
                // scrolls and offline scrolling never request a page.
                if (dy > 0 && NetworkUtils.isNetworkAvailable(getContext())) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading() && !isLastPage()) {
                        // The last item is on screen when first visible plus visible count reaches
                        // the total, e.g. first 14 + 6 visible = 20 of 20 items, which triggers
                        // the next page. setLoading(true) comes before the request so further
                        // scroll events skip this block until loading ends.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount && canLoadMore()) {
                            setLoading(true);
                            loadNextPage();
                        }
                    }
                }
            }
        });

        // The retry button only appears on the connection-failure view and restarts loading from
        // there.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
            }
        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the hosting activity, but the call still falls through to super and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty id takes the full-refresh path, so install status changed while the screen was
        // paused shows up on return.
        if (adapter != null) {
            refreshThemeState("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSpanCount(newConfig);
    }

    /**
     * Only landscape and portrait change the count; any other orientation value keeps the previous
     * spanCount.
     */
    private void updateSpanCount(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = getResources().getInteger(R.integer.search_theme_full_span_count_landscape);
            layoutManager.setSpanCount(spanCount);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.search_theme_full_span_count);
            layoutManager.setSpanCount(spanCount);
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.getItemViewType(position) == 3) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * No request URL or parameters at this level; a subclass must supply them for loading to have
     * a target.
     */
    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ThemeAdapter(activity);
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading starts only when nothing has been loaded yet, so returning to a filled grid
        // keeps its pages instead of fetching them again.
        if (adapter == null || adapter.getItemCount() == 0) {
            startLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any load still running is cancelled when the fragment stops, which is why onStart may
        // have to start it again.
        cancelLoading();
    }

    @Override
    final void showLoading() {
        noResultView.setVisibility(View.GONE);

        if (adapter != null) {
            // Later pages show a loading row at the end of the grid; the first page uses the
            // full-screen spinner. With no adapter only the empty view is hidden.
            if (currentPage > 1) {
                adapter.setShowLoadMore(true);
                adapter.notifyItemInserted(adapter.getItemCount());
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    final void onThemesLoaded(Object result) {
        // A null result means the request failed and offers retry. An empty list shows the
        // no-result view without retry when the grid holds no themes. Otherwise the themes are
        // appended.
        loadingView.setVisibility(View.GONE);
        // The footer row is cleared on both success and failure.
        adapter.setShowLoadMore(false);

        if (result != null) {
            // Unchecked cast; any non-null result must be a list of DownloadableTheme.
            List<DownloadableTheme> results = (List<DownloadableTheme>) result;

            if (results.size() > 0) {
                adapter.appendThemes(results);
            } else if (adapter.getThemes().isEmpty()) {
                noResultView.setVisibility(View.VISIBLE);
                titleText.setText(R.string.search_no_result_message);
                messageText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.ic_empty_search);
            }
        } else {
            noResultView.setVisibility(View.VISIBLE);
            titleText.setText(R.string.connect_failed_title);
            messageText.setText(R.string.connect_failed_message);
            messageText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_empty_settings);
        }
    }

    @Override
    final BroadcastReceiver getReceiver() {
        // Created lazily once, so repeated calls return the same receiver instance.
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A purchase broadcast only stores the theme for onActivityResult; it triggers
                    // no refresh.
                    if (intent.hasExtra("extra_purchase_theme")) {
                        purchasedTheme = intent.getExtras().getParcelable("extra_purchase_theme");
                    } else {
                        String action = intent.getAction();
                        String themeId = null;
                        // Only these three actions pass a theme id; any other action leaves
                        // themeId null, which refreshes every theme.
                        if ("com.quadeno.labankey.action.download.completed".equals(action) || "com.quadeno.labankey.action.download.start".equals(action) ||
                            "com.quadeno.labankey.action.deleted".equals(action)) {
                            if (intent.hasExtra("extra_theme_id")) {
                                themeId = intent.getExtras().getString("extra_theme_id");
                            }
                        }

                        refreshThemeState(themeId);
                    }
                }
            };
        }
        return downloadReceiver;
    }

    private void refreshThemeState(final String themeId) {
        // The list is copied on the calling thread so the worker never iterates the adapter's own
        // list. The copy still holds the same theme objects that getThemes returned, so
        // loadInstallStatus changes what the notify call redraws.
        final List<DownloadableTheme> themes = adapter != null ? new ArrayList<>(adapter.getThemes()) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null activity means the fragment is detached, and nothing is loaded or
                // notified.
                if (themes != null && getActivity() != null) {

                    if (TextUtils.isEmpty(themeId)) {
                        for (int i = 0; i < themes.size(); i++) {
                            themes.get(i).loadInstallStatus(activity);
                        }

                        // With no id any theme may have changed, so position stays -1 and the UI
                        // runnable takes the notifyDataSetChanged branch.
                        final int position = -1;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Errors from the notify call are printed and dropped instead
                                    // of propagating on the UI thread.
                                    try {
                                        if (position < 0) {
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.notifyItemChanged(position);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        for (int i = 0; i < themes.size(); i++) {
                            DownloadableTheme theme = themes.get(i);
                            // Only the first theme with this id is reloaded and then the loop
                            // stops; e.g. a match at index 4 posts notifyItemChanged(4). With no
                            // match nothing is notified.
                            if (theme.themeId.equals(themeId)) {
                                theme.loadInstallStatus(activity);

                                final int position = i;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (position < 0) {
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    adapter.notifyItemChanged(position);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The download relies on purchasedTheme having been set by a purchase broadcast before the
        // activity returns; a null theme is skipped.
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
}
