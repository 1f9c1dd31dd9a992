/*
 * Fragment that lists the themes the signed-in user has shared, reusing CommunityThemeFragment's
 * screen with its own URL, parameters, parser and adapter. Rows of the MySharedThemeAdapter it
 * creates remove deleted themes from this fragment's adapter list. Each request sends the user's
 * email, token and page. Each reply marks the last page when its total_page equals the current
 * page.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the themes shared by the user.
 */
public class MySharedThemeFragment extends CommunityThemeFragment {

    public static MySharedThemeFragment newInstance() {
        return new MySharedThemeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // The adapter is stored in the inherited adapter field because MyThemeViewHolder reaches
        // the list through fragment.adapter when it removes a deleted theme.
        adapter = new MySharedThemeAdapter(this, getActivity());
        return adapter;
    }

    @Override
    public final String getRequestUrl() {
        return StoreApi.ThemeStore.MY_SHARED_THEMES_URL;
    }

    @Override
    final HashMap<String, String> getParams() {
        final UserInfo userInfo = UserInfo.getInstance(getActivity());
        final HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("page", String.valueOf(currentPage));
        params.put("sort", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected final Object parseResponse(JSONObject response) {
        try {
            if (response.has("total_page")) {
                int totalPage = response.getInt("total_page");
                if (currentPage == totalPage) {
                    markLastPage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is parsed even without total_page or after a JSONException, so a paging error
        // does not discard it.
        return StoreApi.CustomTheme.parseMySharedThemes(response);
    }

    @Override
    protected final void showEmptyState() {
        messageText.setVisibility(View.VISIBLE);
        retryButton.setText(2131820973);
        emptyImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        headerLayout.setImageResource(2131231579);
    }
}
