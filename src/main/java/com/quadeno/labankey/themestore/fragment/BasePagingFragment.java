/*
 * Base for a fragment that shows one paged list of T, with loading, empty and error panels that
 * take the list's place. onViewCreated builds a BasePageViewModel and a BasePagingAdapter, and
 * passes this fragment to both as the PagingCallback. Subclasses supply the diff callback, the
 * parser and the binding hooks. Each PagedList the model emits goes to the adapter. The model's
 * network state and initial state both pass through updateState, which picks the single visible
 * panel. refresh and the error panel's retry button both end in invalidateDataSource on the model.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.adapter.paging.BasePageViewModel;
import com.quadeno.labankey.themestore.adapter.paging.BasePagingAdapter;
import com.quadeno.labankey.themestore.adapter.paging.NetworkState;
import com.quadeno.labankey.themestore.adapter.paging.PagingCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BasePagingFragment<T>
        extends LabanFragment
        implements PagingCallback<T>
{
    public final static int INITIAL_PAGE = 0;

    protected BasePagingAdapter adapter;

    protected RecyclerView recyclerView;

    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    protected ViewStub viewStub;

    private BasePageViewModel viewModel;
    protected FragmentActivity activity;

    /**
     * Read by subclasses when a page is requested. Once it is false, BaseThemesFragment.loadPage
     * returns no items for pages above 1.
     */
    protected boolean canLoadMore = true;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Cached for subclasses. onAttach runs before onCreate, so MyDownloadedThemeFragment can
        // already use it in its own onCreate.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, readArguments is skipped and subclasses keep their field defaults.
        if (bundle != null) {
            readArguments(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paging, container, false);

        recyclerView = root.findViewById(R.id.rv_store);

        viewStub = root.findViewById(R.id.vs_network);
        loadingView = root.findViewById(R.id.pb_page_loading_network);
        errorView = root.findViewById(R.id.fl_error);
        // Retry goes through refresh, so it acts only once onViewCreated has built the view model.
        root.findViewById(R.id.btn_error_retry).setOnClickListener(v -> refresh());


        emptyView = root.findViewById(R.id.fl_empty);
        return root;
    }

    protected void readArguments(Bundle arguments) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new BasePageViewModel<>(getContext(), this);

        // This is a default linear layout. setupLayoutManager below may replace it, and it runs
        // before the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BasePagingAdapter<>(this, createDiffCallback());

        viewModel.getPagedList().observe(getViewLifecycleOwner(), pagedList -> onItemsLoaded((PagedList) pagedList));
        viewModel.getNetworkState().observe(getViewLifecycleOwner(), state -> updateState((NetworkState) state));
        // Both state streams feed the same panel switch, so whichever emits last decides what is
        // shown.
        viewModel.getInitialState().observe(getViewLifecycleOwner(), state -> updateState((NetworkState) state));

        setupLayoutManager();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view model is made with new for each view, so no store clears it: its pool is shut down here.
        viewModel.onCleared();
    }

    /**
     * Keeps the left, right and bottom padding and sets only the top to zero.
     */
    protected final void clearTopPadding() {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());
    }

    protected void setupLayoutManager() {
        // do nothing
    }

    protected abstract DiffUtil.ItemCallback createDiffCallback();

    /**
     * Answers true for every call unless a subclass overrides it.
     */
    @Override
    public boolean hasMore() {
        return true;
    }

    protected abstract ArrayList parseItems(JSONObject jsonObject);

    protected void updateState(NetworkState state) {
        // Drops a delayed show still queued from an earlier SUCCESS. If SUCCESS is followed within
        // 200 ms by EMPTY, that queued task would otherwise make the list visible over the empty
        // panel.
        handler.removeCallbacksAndMessages(null);
        switch (state.getStatus()) {
            case RUNNING:
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // Show the list only after a short delay so the new items are laid out first
                handler.postDelayed(() -> recyclerView.setVisibility(View.VISIBLE), 200);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            // Any status other than RUNNING, SUCCESS or EMPTY shows the error panel with its retry
            // button.
            default:
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    private void onItemsLoaded(PagedList pagedList) {
        adapter.submitList(pagedList);
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment. It
     * carries only the delayed show from updateState.
     */
    private final Handler handler = new Handler();

    @Override
    protected final void refresh() {
        // viewModel exists only after onViewCreated, so a call before then, such as one from a
        // subclass setter, is ignored.
        if (viewModel == null) {
            return;
        }
        viewModel.invalidateDataSource();
    }

    /**
     * BaseSlidingTabFragment calls this when the tab for this page is tapped.
     */
    @Override
    public final void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }
}
