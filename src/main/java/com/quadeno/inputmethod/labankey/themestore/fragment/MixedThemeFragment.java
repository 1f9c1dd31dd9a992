/*
 * Fragment that lists a group's themes in a paged grid fetched from a URL the caller supplies.
 * newInstance packs the URL, group, section, type and sort code into arguments, and onCreateView
 * copies them into fields before the base view is built. getParams sends those fields with the
 * current page on each request, and parseResponse turns each reply into a theme list while marking
 * the final page.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the themes of a group.
 */
public class MixedThemeFragment extends BaseThemeFullFragment {
    private String requestUrl;
    private String groupId;
    private String sectionId;
    private String type;
    /**
     * This default holds only when the fragment has no arguments bundle; with a bundle, getInt
     * yields 0 if the key is absent.
     */
    private int sortType = 6;

    public static MixedThemeFragment newInstance(String url, String group, String sectionId, String type, int sortType) {
        MixedThemeFragment fragment = new MixedThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_requestUrl", url);
        bundle.putString("key_groupId", group);
        bundle.putString("key_sectionId", sectionId);
        bundle.putString("key_Type", type);
        bundle.putInt("sort_type", sortType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled before super.onCreateView, so anything the base class does while
        // building the view sees the argument values.
        Bundle b = getArguments();
        if (b != null) {
            requestUrl = b.getString("key_requestUrl");
            groupId = b.getString("key_groupId");
            type = b.getString("key_Type");
            sectionId = b.getString("key_sectionId");
            sortType = b.getInt("sort_type");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new ThemeAdapter(activity) {
            @Override
            public boolean usesGridLayout() {
                return true;
            }
        };
        // The adapter gets the same sort code that getParams sends as "sort".
        adapter.setSortMode(sortType);
        adapter.markLoadComplete();
        return adapter;
    }

    @Override
    protected final Object parseResponse(JSONObject response) {
        // Returns null when total_page is missing or a JSONException is thrown. Otherwise, when
        // currentPage equals total_page (say both are 3), the page is marked last before the
        // themes are parsed.
        if (response.has("total_page")) {
            try {
                int totalPage = response.getInt("total_page");
                if (currentPage == totalPage) {
                    markLastPage();
                }
                return StoreApi.parseThemeList(response);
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
    final HashMap<String, String> getParams() {
        // A new map is built on each call, so the page entry always reflects currentPage at
        // request time.
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", groupId);
        params.put("type", type);
        params.put("data-section-id", sectionId);
        params.put("sort", String.valueOf(sortType));
        params.put("page", String.valueOf(currentPage));
        return params;
    }
}
