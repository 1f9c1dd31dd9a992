/*
 * Fragment that shows the signed-in user's downloaded themes as a paged grid. Each request goes to
 * the store's downloaded-themes URL with the user's email, token and current page. parseResponse
 * marks the last page and turns the reply into downloadable themes. The header is shown after view
 * creation and is hidden again, along with the title and retry button, when the empty state
 * appears.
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
 * Shows the user's downloaded themes.
 */
public class MyDownloadedThemeFragment extends BaseThemeFullFragment {

    public static MyDownloadedThemeFragment newInstance() {
        return new MyDownloadedThemeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base setup, so it sets the header's final visibility; showEmpty
        // hides it again.
        headerLayout.setVisibility(View.VISIBLE);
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

        // Unlike MixedThemeFragment, the reply is still parsed when total_page is missing or
        // unreadable.
        return StoreApi.ThemeStore.parseDownloadableThemes(response);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new DownloadedThemeAdapter(this, activity) {
            @Override
            public boolean usesGridLayout() {
                return true;
            }
        };
        return adapter;
    }

    @Override
    public final String getRequestUrl() {
        return StoreApi.ThemeStore.GET_DOWNLOADED_THEME_URL;
    }

    @Override
    final HashMap<String, String> getParams() {
        // Credentials are read from UserInfo on each call, so every request uses the email and
        // token current at that moment.
        final UserInfo userInfo = UserInfo.getInstance(getActivity());
        final HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("page", String.valueOf(currentPage));
        return params;
    }

    @Override
    protected final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        messageText.setText(2131820972);
        emptyImage.setImageResource(2131231578);
    }
}
