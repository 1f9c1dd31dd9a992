/*
 * Full-screen grid of store themes, built on the base loader. onCreateView wires a switch, a paged
 * grid, a retry button and error views. In MyThemeActivity the switch chooses between all loaded
 * themes and only those not installed. Each loaded page is appended to two lists: all themes, and
 * those not yet installed. The adapter shows one of these lists. Download, delete and purchase
 * broadcasts feed updateThemeState. That method reloads install status on a worker thread, then
 * rebuilds the not-installed list and refreshes the adapter on the UI thread. A successful
 * purchase result starts the download of the theme stored by the receiver.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.activity.MyThemeActivity;
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.GridSpacingItemDecoration;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseThemeFullFragment extends BaseThemeFragment {
    private RecyclerView recyclerView;
    protected ThemeAdapter adapter;
    private BroadcastReceiver receiver;
    private boolean firstLoad = true;
    GridLayoutManager layoutManager;
    protected View emptyView;
    private View progressView;
    protected ImageView emptyImage;
    protected TextView titleText, messageText;
    /**
     * Column count read by the span lookups; items of view type 3 span all of these columns.
     */
    int spanCount;
    boolean myThemeMode = false;
    DownloadableTheme purchasedTheme;
    private SwitchCompat switchView;
    String action;
    SharedPreferences preferences;
    protected RelativeLayout headerLayout;
    protected View retryButton;
    /**
     * Holds every theme loaded so far, across all pages, regardless of which list the adapter
     * currently shows.
     */
    List<DownloadableTheme> themes = new ArrayList<>();
    /**
     * The subset of themes whose install status is not INSTALLED, rebuilt after status changes.
     */
    List<DownloadableTheme> notInstalledThemes = new ArrayList<>();
    private String lastThemeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_theme_selected, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        progressView = view.findViewById(R.id.theme_loading_progress);
        emptyView = view.findViewById(R.id.linearLayout_network_error);
        titleText = view.findViewById(R.id.title_text);
        messageText = view.findViewById(R.id.text_error);
        emptyImage = view.findViewById(R.id.image_empty);
        retryButton = view.findViewById(R.id.btn_retry);
        headerLayout = view.findViewById((R.id.layout_header));
        switchView = view.findViewById(R.id.switch_theme);
        // The chosen state is saved to preferences so onResume can restore it. Only
        // MyThemeActivity with the switch off shows the not-installed list; every other case shows
        // all themes.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myThemeMode = isChecked;

                if (preferences != null){
                    preferences.edit().putBoolean("pref_switch_state", isChecked).apply();
                }

                if (activity instanceof MyThemeActivity) {
                    if (!myThemeMode){
                        adapter.replaceThemes(notInstalledThemes);
                    } else {
                        adapter.replaceThemes(themes);
                    }
                } else {
                    adapter.replaceThemes(themes);
                }

            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        // layoutManager must exist before updateSpanCount, which calls setSpanCount on it; the
        // orientation-specific value then replaces this default.
        spanCount = activity.getResources().getInteger(R.integer.num_of_columns);
        layoutManager = new GridLayoutManager(activity, spanCount);
        updateSpanCount(activity.getResources().getConfiguration());


        recyclerView.setLayoutManager(layoutManager);
        // add item decoration
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(activity);
        recyclerView.addItemDecoration(spacingItemDecoration);
        // createAdapter assigns the adapter field, so setBillingHelper on the next line must come
        // after it.
        recyclerView.setAdapter(createAdapter());
        adapter.setBillingHelper(billingHelper);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //layout manager
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.getItemViewType(position) == 3){
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging only happens while scrolling down with a network connection.
                if (dy > 0) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        if (!isLoading() && !isLastPage()) {
                            // Example: first visible 10, 6 visible, 16 total gives 16 >= 16, so
                            // the next page loads. Setting loading first keeps later scroll events
                            // from starting a second request before onPostExecute clears it.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount && canLoadMore()) {
                                setLoading(true);
                                loadNextPage();
                            }
                        }
                    }
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPage is not changed, so the page that failed is requested again.
                startLoading();
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home){
            activity.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null){
            // An empty id takes the full-refresh branch of updateThemeState, reloading every
            // theme's install status in case it changed while the fragment was away.
            updateThemeState("");
        }

        // A hidden switch forces the all-themes view; otherwise the saved choice is restored.
        // setChecked calls the listener only when the checked state actually changes.
        if(switchView.getVisibility() == View.GONE){
            myThemeMode = true;
            switchView.setChecked(true);
        }else {
            if (preferences != null) {
                myThemeMode = preferences.getBoolean("pref_switch_state", false);
                switchView.setChecked(myThemeMode);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the activity handles configuration changes itself instead of being
        // recreated.
        updateSpanCount(newConfig);
    }

    private void updateSpanCount(Configuration configuration) {
        // Orientations other than landscape and portrait keep the previous spanCount.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = getResources().getInteger(R.integer.num_of_columns_landscape);
            layoutManager.setSpanCount(spanCount);

        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.num_of_columns);
            layoutManager.setSpanCount(spanCount);
        }
        // The lookup reads the spanCount field when it runs, so full-width items follow the new
        // column count.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.getItemViewType(position) == 3){
                    return spanCount;
                }
                return 1;
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The anonymous subclass reports grid use to ThemeAdapter by returning true from
        // usesGridLayout.
        adapter = new ThemeAdapter(activity){
            @Override
            public final boolean usesGridLayout(){
                return true;
            }
        };
        return adapter;
    }

    @Override
    public void onStart() {
        // super.onStart connects billing and registers the receiver before any load starts.
        super.onStart();
        // load themes if nothing is shown yet
        if (adapter == null || adapter.getItemCount() == 0) {
            startLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A page still loading at stop is dropped; the next onStart reloads only if the adapter is
        // empty.
        cancelLoading();
    }
    @Override
    final void showLoading() {
        emptyView.setVisibility(View.GONE);
        if (adapter != null){
            // Later pages show a footer item in the list; the first page shows the full-screen
            // progress view instead.
            if (currentPage > 1){
                adapter.setShowLoadMore(true);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    final void onThemesLoaded(Object result) {
        progressView.setVisibility(View.GONE);
        adapter.setShowLoadMore(false);
        // A null result covers every failed request in the loader, and this branch shows the
        // network error with a retry button.
        if (result != null) {
            // The cast assumes parseResponse returned a list of DownloadableTheme.
            List<DownloadableTheme> labanThemes = (List<DownloadableTheme>) result;
            if (labanThemes.size() > 0) {
                themes.addAll(labanThemes);
                // Each page is appended to both lists, and only the list matching the current mode
                // goes to the adapter.
                notInstalledThemes.addAll(filterNotInstalled(labanThemes));
                if (activity instanceof MyThemeActivity) {
                    if (!myThemeMode){
                        adapter.appendThemes(filterNotInstalled(labanThemes));
                    } else {
                        adapter.appendThemes(labanThemes);
                    }
                } else {
                    adapter.appendThemes(labanThemes);
                }
            } else if (adapter.getThemes().isEmpty()) {
                showEmpty();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setText(R.string.network_error);
            messageText.setText(R.string.network_error_message);
            messageText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_signal_wifi_4_bar_black_24dp);
        }
    }

    /**
     * Builds a new list and leaves the input unchanged; each theme's status is checked against the
     * activity.
     */
    private List<DownloadableTheme> filterNotInstalled(List<DownloadableTheme> themes){
        List<DownloadableTheme> list = new ArrayList<>();
        for (DownloadableTheme theme : themes) {
            if (theme.getInstallStatus(activity) != DownloadableTheme.InstallStatus.INSTALLED) {
                list.add(theme);
            }
        }
        return list;
    }

    /**
     * To show content is not available
     */
    protected void showEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.theme_not_available_title);
        messageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.ic_content_empty);
    }



    @Override
    public String getRequestUrl() {
        // Returns null here; a subclass that overrides this and getParams supplies the request.
        return null;
    }

    @Override
    HashMap<String, String> getParams() {
        return null;
    }

    @Override
    final BroadcastReceiver getReceiver() {
        // Created once and cached, so the base class registers and unregisters the same instance.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A purchase broadcast only stores the theme for onActivityResult and does not
                    // refresh the list.
                    if (intent.hasExtra("extra_purchase_theme")) {
                        purchasedTheme = intent.getExtras().getParcelable("extra_purchase_theme");
                        return;
                    }

                    // The action is kept in a field because the UI-thread runnables in
                    // updateThemeState read it later to decide whether to rebuild the list.
                    action = intent.getAction();
                    String themeId = null;
                    if ("com.quadeno.labankey.action.download.completed".equals(action)
                            || "com.quadeno.labankey.action.download.start".equals(action)
                            || "com.quadeno.labankey.action.deleted".equals(action)) {
                        if (intent.hasExtra("extra_theme_id")) {
                            themeId = intent.getExtras().getString("extra_theme_id");
                        }
                    }

                    // A broadcast without a theme id passes null, which takes the full-refresh
                    // branch.
                    updateThemeState(themeId);
                }
            };
        }
        return receiver;
    }

    private void updateThemeState(final String themeId) {

        lastThemeId = themeId;
        // Install status is reloaded on a worker thread; adapter and list changes are posted to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || getActivity() == null) {
                    return;
                }


                // Both null and the empty string come here.
                if (TextUtils.isEmpty(themeId)) {
                    for (int i = 0; i < themes.size(); i++) {
                        DownloadableTheme theme = themes.get(i);
                        theme.loadInstallStatus(activity);
                    }
                    if (getActivity() != null) {
                        // Inside this runnable the nested runOnUiThread call is already on the UI
                        // thread, so it runs at once and the list is replaced before
                        // notifyDataSetChanged.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    notInstalledThemes.clear();
                                    notInstalledThemes.addAll(filterNotInstalled(themes));
                                    // Only completed and deleted change which themes count as
                                    // installed, so only they put the rebuilt list into the adapter.
                                    // A started download does not.
                                    if ("com.quadeno.labankey.action.download.completed".equals(action)||
                                            "com.quadeno.labankey.action.deleted".equals(action)){
                                        if (activity instanceof MyThemeActivity){
                                            if (!myThemeMode){
                                                if (getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            adapter.replaceThemes(notInstalledThemes);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                    int posToUpdate = -1;
                                    if (posToUpdate < 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.notifyItemChanged(posToUpdate);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    return;
                }


                //update theme state for each adapter
                for (int i = 0; i < themes.size(); i++) {
                    DownloadableTheme theme = themes.get(i);

                    if (theme.themeId.equals(themeId)) {
                        theme.loadInstallStatus(activity);
                        break;
                    }
                }

                //update state for not installed themes
                for (int i = 0; i < notInstalledThemes.size(); i++) {
                    DownloadableTheme theme = notInstalledThemes.get(i);
                    if (theme.themeId.equals(themeId)) {
                        theme.loadInstallStatus(activity);
                        break;
                    }
                }

                //update theme state for current adapter
                List<DownloadableTheme> themes = adapter.getThemes();

                int posToUpdate = -1;
                for (int i = 0; i < themes.size(); i++) {
                    DownloadableTheme theme = themes.get(i);
                    // If the theme is not in the adapter's list, only a deletion redraws, through a
                    // full refresh.
                    if (theme.themeId.equals(themeId)) {
                        posToUpdate = i;

                        final int finalPosToUpdate = posToUpdate;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if ("com.quadeno.labankey.action.download.completed".equals(action)||
                                                "com.quadeno.labankey.action.deleted".equals(action)){
                                            notInstalledThemes.clear();
                                            // This rebuild draws from the adapter's list, not from
                                            // every loaded theme, so it can drop themes the
                                            // adapter is not showing.
                                            notInstalledThemes.addAll(filterNotInstalled(adapter.getThemes()));
                                            if (activity instanceof MyThemeActivity){
                                                if (!myThemeMode){
                                                    if (getActivity() != null) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                adapter.replaceThemes(notInstalledThemes);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                        int posToUpdate = finalPosToUpdate;
                                        if (posToUpdate < 0) {
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // Only the matched row is redrawn, and the thread
                                            // returns after the first match.
                                            adapter.notifyItemChanged(posToUpdate);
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
                if ("com.quadeno.labankey.action.deleted".equals(action)) {
                    // Passing null starts another worker thread on the full-refresh branch,
                    // reloading every theme's status.
                    updateThemeState(null);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK starts the download of the theme stored earlier by the
        // purchase broadcast; nothing happens if no such broadcast arrived.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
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
}
