/*
 * Paged list of themes from the store's section-detail endpoint, with request parameters supplied
 * through fragment arguments. newInstance fills those arguments, and onCreateView copies them into
 * fields before the parent builds its views. The inherited loader therefore sees them when onStart
 * triggers the first request. Each request sends the current page. parseResponse marks the last
 * page from total_page and uses a different list parser from the base class.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.adapter.MoreThemeAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityThemeFragment extends SharedThemeFullFragment {
    private String requestUrl;
    private String groupId;
    private String type;
    private String sectionId;
    /**
     * Used only if there are no arguments. With arguments, Bundle.getInt returns 0 when
     * "sort_type" is absent.
     */
    private int sortType = 6;

    /** The store's community section (type 6, data-section-id 81, as the section screen asks for it), newest first. */
    public static CommunityThemeFragment newInstance() {
        CommunityThemeFragment fragment = new CommunityThemeFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", StoreApi$ThemeStore.URL_GET_SECTION_DETAIL);
        args.putString("key_Type", "6");
        args.putString("key_sectionId", "81");
        args.putInt("sort_type", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle b = getArguments();
        // The fields are read before super.onCreateView, which comes before onStart, where loading
        // begins and getParams reads them.
        if (b != null) {
            requestUrl = b.getString("key_requestUrl");
            // newInstance sets no "key_groupId", so this is null for fragments it creates, and the
            // "id" parameter is sent as a null value.
            groupId = b.getString("key_groupId");
            type = b.getString("key_Type");
            sectionId = b.getString("key_sectionId");
            sortType = b.getInt("sort_type");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new MoreThemeAdapter(activity);
        // The server sorts (the "sort" request param); the adapter shows the themes in the order received.
        return adapter;
    }

    @Override
    protected Object parseResponse(JSONObject response) {
        if (response.has("total_page")) {
            try {
                int totalPage = response.getInt("total_page");
                if (currentPage == totalPage) {
                    // lastPage is private to the base class, so markLastPage sets it.
                    markLastPage();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return StoreApi.parseThemeList(response);
        } else {
            // Without total_page the result is null, which the loader passes to onThemesLoaded
            // just like a failed request.
            return null;
        }
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", groupId);
        params.put("type", type);
        params.put("data-section-id", sectionId);
        params.put("sort", String.valueOf(sortType));
        // Example: after one scroll-triggered load, currentPage is 2 and "page" is sent as "2".
        params.put("page", String.valueOf(currentPage));
        return params;
    }
}
