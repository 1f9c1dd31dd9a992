/*
 * Configures the search grid for one query. newInstance packs the URL, search type, keyword and
 * sort order into arguments, onCreateView reads them before the parent builds the grid, and
 * getParams sends them with the current page number. parseResponse turns each page into a theme
 * list and marks the last page using total_page.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.adapter.MixedThemeAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMixedThemeFragment extends SearchBaseThemeFullFragment {
    private String requestUrl;
    private String searchType;
    private String keyword;
    private int sortType = 6;

    /**
     * The argument keys here must match those read in onCreateView.
     */
    public static SearchMixedThemeFragment newInstance(String requestUrl, String searchType, String keyword, int sortType) {
        SearchMixedThemeFragment f = new SearchMixedThemeFragment();
        Bundle args = new Bundle();

        args.putString("key_requestUrl", requestUrl);
        args.putString("key_searchType", searchType);
        args.putString("key_keyword", keyword);

        args.putInt("sort_type", sortType);

        f.setArguments(args);

        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreateView because the parent calls createAdapter,
        // which uses sortType. Without a bundle, sortType keeps its default of 6 and the strings
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestUrl = bundle.getString("key_requestUrl");
            searchType = bundle.getString("key_searchType");
            keyword = bundle.getString("key_keyword");

            sortType = bundle.getInt("sort_type");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // The adapter is set to grid mode and given the sort mode before being returned, so the
        // parent attaches it fully configured.
        adapter = new MixedThemeAdapter(activity) {
            @Override
            public final boolean usesGridLayout() {
                return true;
            }
        };

        adapter.setSortMode(sortType);
        adapter.markLoadComplete();

        return adapter;
    }

    @Override
    protected final Object parseResponse(JSONObject response) {
        // A response without total_page, or with an unreadable one, yields null. When the current
        // page equals total_page, e.g. page 3 of 3, markLastPage is called before the list is
        // parsed.
        if (response.has("total_page")) {
            try {
                int totalPage = response.getInt("total_page");

                if (currentPage == totalPage) {
                    markLastPage();
                }

                return StoreApi.parseThemeList(response);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    final HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        params.put("keyword", keyword);
        params.put("type", searchType);

        params.put("sort", String.valueOf(sortType));

        // The page number comes from currentPage at call time, so each request asks for the page
        // the parent is loading.
        params.put("page", String.valueOf(currentPage));

        return params;
    }
}
