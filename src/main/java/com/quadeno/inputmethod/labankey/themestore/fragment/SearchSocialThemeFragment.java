/*
 * Runs a search over shared themes: the factory stores a request URL, search type and keyword in
 * the argument bundle, onCreateView copies them into fields, and the overridden hooks give the
 * base fragment its adapter, URL and query parameters. Responses are parsed here, and paging stops
 * once the server's reported page count is reached.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.themestore.StoreApi.CustomTheme;
import com.quadeno.inputmethod.labankey.themestore.adapter.SharedThemeAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSocialThemeFragment extends SearchBaseThemeFullFragment {
    private String requestUrl;
    private String searchType;
    private String keyword;

    /**
     * The arguments bundle carries the values, so they are restored even if the framework rebuilds
     * the fragment.
     */
    public static SearchSocialThemeFragment newInstance(String requestUrl, String searchType, String keyword) {
        SearchSocialThemeFragment fragment = new SearchSocialThemeFragment();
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

        // This runs before super.onCreateView, so the fields are set before the base view creation
        // starts; missing arguments leave them null.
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
        adapter = new SharedThemeAdapter(activity);
        return adapter;
    }

    @Override
    protected final Object parseResponse(JSONObject response) {
        // A response without "total_page" yields null. Otherwise, when the current page equals
        // total_page, for example page 3 of 3, the fragment is marked as on its last page; only an
        // exact match sets that flag. The shared themes are then parsed from the same response.
        if (response.has("total_page")) {
            try {
                int totalPage = response.getInt("total_page");
                if (page == totalPage) {
                    setLastPage(true);
                }
                return CustomTheme.parseSharedThemes(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    final HashMap<String, String> getRequestParams() {
        // The sort and page values are read at call time, so each page request reflects the
        // current paging state.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("type", searchType);
        map.put("sort", String.valueOf(sortType));
        map.put("page", String.valueOf(page));
        return map;
    }
}
