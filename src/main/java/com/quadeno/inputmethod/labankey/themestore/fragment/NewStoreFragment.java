/*
 * Shows a paged theme store in a vertical RecyclerView and feeds each page into a
 * NewThemeStoreAdapter. The base class drives loading through getRequestUrl, getParams,
 * parseResponse and onThemesLoaded; parseResponse fills the shared groups, banners, categories and
 * themesByName fields, and onThemesLoaded hands them to the adapter. A scroll listener asks for
 * the next page near the list end, with a page cap that depends on the device year class.
 * Broadcasts, onResume and activity results start a background pass over the adapter's themes that
 * may apply a just-downloaded theme, then notify the adapter on the UI thread.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.adapter.NewThemeStoreAdapter;
import com.quadeno.inputmethod.labankey.themestore.model.Category;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.EventBanner;
import com.quadeno.inputmethod.labankey.themestore.model.Group;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStoreFragment extends BaseThemeFragment {
    private RecyclerView recyclerView;
    /**
     * Theme lists keyed by the localized group name, filled only for groups whose type is neither
     * 1 nor 2; a later group with the same name replaces the earlier list.
     */
    private HashMap<String, ArrayList<? extends DownloadableTheme>> themesByName;
    /**
     * Replaced, not merged, whenever a parsed page contains a type 1 group.
     */
    private ArrayList<EventBanner> banners;
    private ArrayList<Category> categories;
    /**
     * Appended to in response order by every parsed page, one entry per data item of any type;
     * refreshDownloadStatus walks it on a worker thread.
     */
    ArrayList<Group> groups = new ArrayList<>();
    private View emptyView;
    private View loadingView;
    /**
     * Recorded by the receiver from a purchase broadcast and downloaded once billing request 100
     * returns RESULT_OK.
     */
    DownloadableTheme purchasedTheme;
    NewThemeStoreAdapter adapter;
    Handler handler;
    LinearLayoutManager layoutManager;
    /**
     * Compared against both a theme's thumbnailUrl and its themeId when deciding which downloaded
     * theme to apply.
     */
    volatile String selectedThemeId;
    private BroadcastReceiver receiver;
    public static NewStoreFragment newInstance() {
        final NewStoreFragment fragment = new NewStoreFragment();
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Must run before canLoadMore, which reads the detector through getInstance.
        LbKeyDevicePerformanceConfigDetector.init(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_store, container, false);
        handler = new Handler();
        emptyView = rootView.findViewById(R.id.error_empty);
        loadingView = rootView.findViewById(R.id.progress);
        recyclerView = rootView.findViewById(R.id.store_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                        false) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // Returning true suppresses the default scroll-to-focused-child behaviour, so the
                // list does not jump when a row takes focus.
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                R.drawable.list_item_divider));

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, firstVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls with a network connection can trigger paging.
                if (dy > 0 && NetworkUtils.isNetworkAvailable(getContext())) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the second-to-last item is on screen: with 5 children, first
                    // visible 14 and 20 items, 5 + 14 = 19 >= 19, so the next page is requested.
                    if (!isLoading() && !isLastPage() && visibleItemCount + firstVisibleItem >= totalItemCount-1
                            && canLoadMore()) {
                        // End has been reached
                        CounterLogger.log(activity, "lbk_smsp");

                        // Marked loading immediately, so scroll events during the 500 ms delay
                        // fail the isLoading check and cannot queue duplicate page loads.
                        setLoading(true);
                        // Posted because RecyclerView rejects adapter change notifications made
                        // while it is inside a scroll callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setLoading(true);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        });
                        // Do the pagination..
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        }, 500);
                    }
                }
            }
        });
        recyclerView.setAdapter(createAdapter());
        rootView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startLoading();
            }
        });
        // Created before onViewCreated calls startLoading, so parseResponse has a map to put into.
        themesByName = new HashMap<>();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts only after onCreateView has set the views that showLoading and
        // onThemesLoaded use.
        startLoading();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.setConfiguration(newConfig);
        }
    }

    @Override
    protected final boolean canLoadMore() {
        // With year class 2011 or newer paging is unlimited; from 2009 to 2010 it stops once
        // currentPage reaches 3, older devices at 2. For example, year class 2010 with currentPage
        // 2 allows loading, with currentPage 3 it does not.
        final int yearClass = LbKeyDevicePerformanceConfigDetector.getInstance().getYearClass();
        boolean canLoadMore = false;
        if (yearClass >= 2011) {
            canLoadMore = true;
        } else if (yearClass >= 2009) {
            canLoadMore = currentPage < 3;
        } else {
            canLoadMore = currentPage < 2;
        }
        return canLoadMore;
    }

    @Override
    protected final void loadNextPage() {
        // Incremented before startLoading so getParams sends the new page number.
        currentPage++;
        startLoading();
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new NewThemeStoreAdapter(activity);
        // Gives the adapter the billingHelper held by the base class.
        adapter.billingHelper = billingHelper;
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
            // Re-runs the background status pass so changes made while the fragment was paused
            // show up.
            refreshDownloadStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    final void showLoading() {
        emptyView.setVisibility(View.GONE);
    }


    @Override
    protected final Object parseResponse(final JSONObject response) {
        // A response without total_page adds nothing. The method always returns null, so
        // onThemesLoaded works from the fields this method fills, not from its argument.
        if (response.has("total_page")) {
            try {
                final int total_page = response.getInt("total_page");
                // Exact equality: with total_page 3 the page is marked last only when currentPage
                // is 3.
                if (currentPage == total_page) {
                    markLastPage();
                }

                // A JSONException from any item stops the rest of the array, but groups and theme
                // lists already added stay in place.
                try {
                    JSONArray data = response.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);

                        int type = jsonObject.getInt("type");
                        String name;
                        // The chosen name is both the group name and the themesByName key that
                        // refreshDownloadStatus later uses for lookup.
                        if (SettingsValues.isVietnameseLocale(activity)) {
                            name = jsonObject.getString("name_vi");
                        } else {
                            name = jsonObject.getString("name_en");
                        }
                        // id and background are required; if either is missing, getString throws
                        // and parsing of this page ends.
                        final String id = jsonObject.getString("id");
                        String background = jsonObject.getString("background");
                        // Type 1 holds event banners, type 2 holds categories, and any other type
                        // holds a list of downloadable themes.
                        switch (type) {
                            //event
                            case 1:
                                banners = StoreApi.ThemeStore.parseEventBanners(activity, jsonObject);
                                break;
                            //categories
                            case 2:
                                categories = StoreApi.ThemeStore.parseCategories(activity, jsonObject);
                                break;
                            default:
                                final ArrayList<? extends DownloadableTheme> themes = StoreApi.parseDownloadableThemes(jsonObject);
                                synchronized (groups) {
                                    themesByName.put(name, themes);
                                }
                                break;
                        }
                        // A Group is added for every item, including banner and category items, so
                        // the adapter receives one entry per data item.
                        Group group = new Group();
                        group.setId(id);
                        group.setName(name);
                        group.setType(type);
                        group.setBackground(background);
                        // Both data-section-id and thumbnail are optional and are set only when
                        // present.
                        if (jsonObject.has("data-section-id")) {
                            String dataSectionId = jsonObject.getString("data-section-id");
                            group.setDataSectionId(dataSectionId);
                        }
                        if (jsonObject.has("thumbnail")) {
                            String thumbnail = jsonObject.getString("thumbnail");
                            group.setThumbnail(thumbnail);
                        }
                        synchronized (groups) {
                            groups.add(group);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    final void onThemesLoaded(final Object response) {
        loadingView.setVisibility(View.GONE);
        // Only the theme map decides success: a response with just banners or categories shows the
        // empty view.
        if (themesByName != null && themesByName.size() > 0) {
            adapter.setRecyclerView(recyclerView);
            adapter.setGroups(groups);
            if (isAdded()) {
                adapter.setConfiguration(getResources().getConfiguration());
            }
            adapter.setThemes(themesByName);
            adapter.setBanners(banners);
            adapter.setCategories(categories);
            adapter.setLoading(false);
            // Refreshes the whole list, including rows added by this page; the adapter rebuilds
            // its rows from the setters above.
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    final String getRequestUrl() {
        return StoreApi.ThemeStore.STORE_V3_URL;
    }

    @Override
    final HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // The server pages by this value, which loadNextPage advances.
        params.put("page", String.valueOf(currentPage));
        return params;

    }
    /**
     * Set by a download-completed broadcast and cleared in refreshDownloadStatus when a matching
     * theme is applied, so each completed download applies at most one theme.
     */
    boolean pendingRefresh = false;


    @Override
    final BroadcastReceiver getReceiver() {
        // Built lazily and cached, so every call returns the same receiver instance.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //Purchase theme
                    if (intent.hasExtra("extra_purchase_theme")) {
                        // Purchase broadcasts only record the theme and return without starting a
                        // refresh.
                        purchasedTheme = intent.getExtras().getParcelable("extra_purchase_theme");
                        return;
                    }

                    String action = intent.getAction();
                    // When the extra is absent, the previously recorded selectedThemeId is kept.
                    if (intent.hasExtra("extra_theme_id")) {
                        selectedThemeId = intent.getExtras().getString("extra_theme_id");
                    }

                    if ("com.quadeno.labankey.action.download.completed".equals(action)) {
                        synchronized (NewStoreFragment.this) {
                            pendingRefresh = true;
                        }
                    }

                    // Every broadcast that is not a purchase starts a status pass, including ones
                    // that do not set pendingRefresh.
                    refreshDownloadStatus();
                }
            };
        }

        return receiver;
    }

    final void refreshDownloadStatus() {
        // Runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    final ArrayList<Group> snapshot;
                    synchronized (groups) {
                        snapshot = new ArrayList<>(groups);
                    }
                    for (int i = 0; i < snapshot.size(); i++) {
                        Group group = snapshot.get(i);
                        // Event groups are skipped; category groups have no themesByName entry, so
                        // their lookup below returns null and they are passed over.
                        if (group.getType() == 1) {
                            //skip event
                            continue;
                        }

                        final HashMap<String, ArrayList<? extends DownloadableTheme>> source = adapter.getThemes();

                        if (source != null) {
                            // Looks up the theme list by group name, the same key parseResponse
                            // used.
                            final ArrayList<DownloadableTheme> themes;
                            synchronized (groups) {
                                themes = (ArrayList<DownloadableTheme>)source.get(group.getName());
                            }
                            if (themes != null) {
                                for (int j = 0; j < themes.size(); j++) {
                                    final DownloadableTheme theme = themes.get(j);
                                    // install is called on every theme in every non-event group on
                                    // each pass, not only on the one being applied.
                                    theme.install(activity);

                                    // Apply the theme whose download has just completed
                                    if (takePendingRefresh(theme)) {
                                        UserInfo userInfo = UserInfo.getInstance(activity);
                                        // When the theme title equals the signed-in user's id, the
                                        // default theme is applied instead of this one.
                                        if (!TextUtils.isEmpty(userInfo.getUserId()) && (theme.title != null && userInfo.getUserId().equals(theme.title))) {
                                            Utils.applyDefaultTheme(activity);
                                        } else if (!TextUtils.isEmpty(theme.themeId)
                                                && !theme.themeId.equalsIgnoreCase("com.quadeno.inputmethod.labankeyCustomization")) {
                                            // apply installed theme
                                            Utils.applyThemeByPackage(activity, theme.themeId);
                                        } else {
                                            // apply installed theme by display name
                                            Utils.applyThemeByName(activity, Utils.removeDiacritics(theme.getDisplayName().toLowerCase()));
                                        }
                                        // Reloads the theme package names after a theme has been
                                        // applied.
                                        Utils.loadThemePackageNames(activity);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the full pass whether or not any theme matched.
                    notifyAdapterChanged();
                }
            }
        }).start();
    }

    private synchronized boolean takePendingRefresh(final DownloadableTheme theme) {
        final String id = selectedThemeId;
        if (pendingRefresh && (theme.thumbnailUrl.equals(id)
                || (!TextUtils.isEmpty(theme.themeId) && theme.themeId.equals(id)))) {
            pendingRefresh = false;
            return true;
        }
        return false;
    }

    public final void notifyAdapterChanged() {
        // getActivity returns null once the fragment is detached; in that case the notification is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is a billing purchase; request 19004 only triggers a status refresh.
        switch (requestCode) {
            // Requesting billing purchases.
            case 100:
                // If user confirmed the transaction then download the purchased theme
                if (resultCode == Activity.RESULT_OK) {
                    // The billing service is bound first, and the download starts in its callback
                    // only if a purchase broadcast recorded a theme.
                    BillingHelper.bindBillingService(activity, new Runnable() {
                        @Override
                        public void run() {
                            if (purchasedTheme != null) {
                                downloadManager.download(purchasedTheme);
                            }
                        }
                    });
                }
                break;
            case 19004:
                refreshDownloadStatus();
                break;
            default:
                break;
        }
    }
}
