/*
 * Full-list theme fragment for one theme group. newInstance stores the request URL and group id as
 * arguments, and onCreateView copies them into fields. The adapter then uses the group id as its
 * price filter, and the request sends it as the id parameter.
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

public class NormalThemeFragment extends BaseThemeFullFragment {

    private String groupId;
    private String requestUrl;

    public static NormalThemeFragment newInstance(String requestUrl, String groupId) {
        NormalThemeFragment normalThemeFragment = new NormalThemeFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", requestUrl);
        args.putString("key_groupId", groupId);
        normalThemeFragment.setArguments(args);
        return normalThemeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments both fields stay null, so the request URL and the id parameter become
        // null.
        if (args != null) {
            requestUrl = args.getString("key_requestUrl");
            groupId = args.getString("key_groupId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new LabanThemeAdapter(mActivity);
        // The group id also serves as the adapter's price filter.
        adapter.setPriceFilter(groupId);
        return adapter;
    }

    @Override
    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    final HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", (groupId));
        // sort and page come from the base fragment and are sent as decimal strings; for example,
        // page 2 becomes "2".
        params.put("sort", String.valueOf(sort));
        params.put("page", String.valueOf(page));
        return params;
    }
}
