/*
 * Runs one theme search in three steps. onPreExecute copies the input text into currentQuery,
 * resets hasThemeResults and shows the progress view. doInBackground sends keyword, type, sort and
 * page to the search endpoint and has the activity parse a successful JSON reply. onPostExecute
 * hides the progress view, shows the results and saves the keyword to search history. loadFailed
 * depends only on whether any response arrived, so a reply that fails isSuccess or JSON parsing
 * still counts as loaded.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.ThemeStoreSearchHistory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SearchActivity$DoGetThemes extends AsyncTask {

    final SearchActivity activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.currentQuery = activity.searchInput.getText().toString();
        activity.hasThemeResults = false;
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", activity.currentQuery);
        params.put("type", String.valueOf(activity.typeFilter));
        params.put("sort", String.valueOf(activity.sortOrder));
        params.put("page", String.valueOf(activity.pageNumber));
        String response = StoreApi$ThemeStore.requestWithParams(activity, StoreApi$ThemeStore.SEARCH_URL, params);
        // A null response marks the load as failed, and showResults then switches to the error
        // texts. An empty string is not treated as a failure.
        if (response == null) {
            activity.loadFailed = true;
            return null;
        }
        activity.loadFailed = false;

        JSONObject object;
        try {
            if (!TextUtils.isEmpty(response)) {
                object = new JSONObject(response);
                if (StoreApi$ThemeStore.isSuccess(object)) {
                    activity.parseSearchResults(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        activity.progressView.setVisibility(View.GONE);
        activity.showResults();
        SearchActivity activity = this.activity;
        // The keyword is read from the input again rather than from currentQuery, so text typed
        // during the request is what gets saved.
        String keyword = this.activity.searchInput.getText().toString();
        // Line breaks become spaces and blank keywords are not saved. For example, "red", a
        // newline, then "cat" is stored as "red cat".
        keyword = keyword.replace("\n", " ").replace("\r", " ");
        if (keyword.trim().length() > 0) {
            ThemeStoreSearchHistory.getInstance(activity).addKeyword(activity.searchType, keyword);
        }
        activity.loadHistory();
    }

    private SearchActivity$DoGetThemes(SearchActivity activity) {
        super();
        this.activity = activity;
    }
    /**
     * The byte argument is ignored; it only selects this constructor, which delegates to the
     * private one.
     */
    SearchActivity$DoGetThemes(SearchActivity activity, byte b) {
        this(activity);
    }
}
