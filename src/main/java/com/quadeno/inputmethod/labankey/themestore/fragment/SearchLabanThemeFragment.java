/*
 * Runs one theme search: the factory packs a request URL, search type and keyword into the
 * argument bundle, onCreateView restores them into fields, and the overridden hooks hand them to
 * the inherited base fragment. The search type serves both as the adapter's price filter and as
 * the "type" request parameter, while the sort order and page come from inherited state.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.themestore.adapter.LabanThemeAdapter;

import java.util.HashMap;

public class SearchLabanThemeFragment extends SearchBaseThemeFullFragment {

    private String requestUrl;
    private String searchType;
    private String keyword;

    /**
     * The values travel through setArguments rather than plain fields, so they survive the
     * framework recreating the fragment.
     */
    public static SearchLabanThemeFragment newInstance(String requestUrl, String searchType, String keyword) {
        SearchLabanThemeFragment fragment = new SearchLabanThemeFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", requestUrl);
        args.putString("key_searchType", searchType);
        args.putString("key_keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fields are restored before delegating to super, so they are already set while the
        // base view creation runs; with no arguments they stay null.
        Bundle args = getArguments();
        if (args != null) {
            requestUrl = args.getString("key_requestUrl");
            searchType = args.getString("key_searchType");
            keyword = args.getString("key_keyword");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new LabanThemeAdapter(activity);
        adapter.setPriceFilter(searchType);
        return adapter;
    }

    @Override
    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    final HashMap<String, String> getRequestParams() {
        // A new map is built on each call, so every request carries the current page and sortType
        // values; a null keyword or type is stored as null.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("type", searchType);
        map.put("sort", String.valueOf(sortType));
        map.put("page", String.valueOf(page));
        return map;
    }
}
