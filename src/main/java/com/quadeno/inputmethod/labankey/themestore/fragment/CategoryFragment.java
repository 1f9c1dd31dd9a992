/*
 * Shows theme-store categories in a vertical list, loaded through the request flow inherited from
 * BaseThemeFragment. The overrides below supply the categories URL, no parameters, no receiver, a
 * parser from JSON to categories, and callbacks that switch between the loading, error and filled
 * states. The adapter is built before loading starts and is handed the categories list, which each
 * successful load refills in place.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.adapter.CategoryAdapter;
import com.quadeno.labankey.themestore.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CategoryFragment extends BaseThemeFragment {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private View loadingView;
    private View emptyView;
    private ArrayList<Category> categories = new ArrayList<>();

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);

        loadingView = rootView.findViewById(R.id.view_loading);
        emptyView = rootView.findViewById(R.id.view_error);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        View retryButton = rootView.findViewById(R.id.btn_retry);
        // Retry reruns the same load after a failure has left the error view visible.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
            }
        });

        recyclerView.setAdapter(createAdapter());

        // Loads each time the view is created, and results replace the contents of categories.
        startLoading();
        return rootView;
    }

    @Override
    final void showLoading() {
        // Hiding the error view here clears an earlier failure before a retry shows the spinner.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object parseResponse(JSONObject response) {
        return StoreApi$ThemeStore.parseCategories(activity, response);
    }

    @Override
    final void onThemesLoaded(Object result) {
        loadingView.setVisibility(View.GONE);
        // A null result shows the error view with its retry button and leaves the previous
        // categories untouched.
        if (result != null) {
            ArrayList<Category> categories = (ArrayList<Category>) result;
            // The list is cleared and refilled rather than reassigned, so the instance given to
            // the adapter at creation is the one that changes; for example, 3 old entries followed
            // by 5 new ones leave exactly 5.
            this.categories.clear();
            this.categories.addAll(categories);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    final String getRequestUrl() {
        return StoreApi$ThemeStore.URL_GET_CATEGORIES;
    }

    @Override
    final HashMap<String, String> getParams() {
        return null;
    }

    @Override
    final BroadcastReceiver getReceiver() {
        return null;
    }

    @Override
    final RecyclerView.Adapter createAdapter() {
        // The adapter is also kept in a field that onThemesLoaded needs; onCreateView calls this
        // before startLoading, so the field is set before any result arrives.
        adapter = new CategoryAdapter(getActivity(), categories);
        return adapter;
    }
}
