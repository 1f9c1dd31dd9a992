/*
 * Builds the suggestion rows for the query currently typed in SearchThemeActivity, off the UI
 * thread, then installs them on the activity's list. doInBackground reads activity.queryText and
 * merges three sources in a fixed order: saved search history (type 1), a server keyword list
 * filtered by the query (type 2), and live server suggestions for a non-empty query (type 2). A
 * network or JSON failure only drops the rows from that source, and the other sources still
 * contribute. onPostExecute runs on the UI thread and replaces the activity's suggestionAdapter
 * with a new one holding the merged list.
 */
package com.quadeno.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.ThemeStoreSearchHistory;
import com.quadeno.labankey.themestore.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance is created and executed for each query-text change the activity accepts; it holds
 * the activity and reads its fields directly.
 */
class SearchThemeActivity$DoGetSuggestion extends AsyncTask<Void, Void, List<SearchThemeActivity$SearchSuggestionInfo>> {
    final SearchThemeActivity activity;

    SearchThemeActivity$DoGetSuggestion(SearchThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final List<SearchThemeActivity$SearchSuggestionInfo> doInBackground(Void... voids) {
        String browseSearch = "";
        String browseRecentSearch;

        // Get list of all search keywords from the server
        List<SearchThemeActivity$SearchSuggestionInfo> listSuggestion = new ArrayList<>();
        String url = StoreApi$ThemeStore.storeUrl;
        try {
            // On failure the keyword list stays empty, which later skips the whole keyword block
            // instead of trying to parse an error.
            browseRecentSearch = HttpConnectionUtils.getInstance(activity).fetch(StoreApi$ThemeStore.searchKeywordsUrl);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
            browseRecentSearch = "";
        }

        // Search for matching history queries
        ThemeStoreSearchHistory history = ThemeStoreSearchHistory.getInstance(activity.getApplicationContext());
        String query = activity.queryText;
        List<String> historyResults;
        // With an empty query the history is used in the order getHistory returns it; with a
        // query, matches are inserted at index 0, which reverses that order.
        if (TextUtils.isEmpty(query)) {
            historyResults = history.getHistory();
        } else {
            List<String> allQueries = history.getHistory();
            historyResults = new ArrayList<>();
            // Both sides are lower-cased and passed through Utils.stripVietnameseAccents, so a
            // history entry matches when its normalized form contains the normalized query; a
            // plain equal string also contains itself, so it passes the same test.
            String normalizedQuery = Utils.stripVietnameseAccents(query.toLowerCase());
            for (String value : allQueries) {
                String normalizedValue = Utils.stripVietnameseAccents(value.toLowerCase());
                if (!normalizedValue.contains(normalizedQuery) && !normalizedValue.equalsIgnoreCase(normalizedQuery)) {
                    continue;
                }
                // Most recently added matches come first
                historyResults.add(0, value);
            }
        }
        // History rows always come before any server rows in the list.
        for(String value: historyResults) {
            listSuggestion.add(new SearchThemeActivity$SearchSuggestionInfo(1, value));
        }

        // prepare list searchKeywords(suggestion from server)
        if (!TextUtils.isEmpty(browseRecentSearch)) {
            try {
                JSONArray jar = new JSONArray(browseRecentSearch);
                for (int i = 0; i < jar.length(); i++) {
                    String item = jar.getString(i);
                    // This filter only lower-cases, without stripping accents, so it is stricter
                    // than the history match above.
                    if(TextUtils.isEmpty(activity.queryText) || item.toLowerCase().contains(activity.queryText.toLowerCase())) {
                        // Server-submitted suggestions may be identical to history-sent suggestions, use lowercase comparison to try and prevent extra entries
                        if(!historyResults.contains(item.toLowerCase())) {
                            listSuggestion.add(new SearchThemeActivity$SearchSuggestionInfo(2, item));
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error stops the loop where it failed; keywords already added stay in the
                // list.
                e.printStackTrace();
            }

        }

        // Get list of suggestions from the server
        if(!TextUtils.isEmpty(activity.queryText)) {
            String keyword = activity.queryText;
            try {
                // If encoding throws, the raw keyword is appended to the URL unchanged.
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                browseSearch = HttpConnectionUtils.getInstance(activity).fetchWithTimeout(StoreApi$ThemeStore.searchSuggestionUrl + keyword);
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.recordNonNetworkException(e);
            }
            // parse result.
            if (!TextUtils.isEmpty(browseSearch) && !browseSearch.equals("[]")) {
                try {
                    JSONArray jar = new JSONArray(browseSearch);
                    for (int i = 0; i < jar.length(); i++) {
                        String item = jar.getString(i);
                        if(!historyResults.contains(item.toLowerCase())) {
                            listSuggestion.add(new SearchThemeActivity$SearchSuggestionInfo(2, item));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return listSuggestion;
    }

    @Override
    protected final void onPostExecute(List<SearchThemeActivity$SearchSuggestionInfo> result) {
        // A fresh adapter is built for every result instead of updating the old one, and the
        // activity field is pointed at it so other classes see the current rows.
        activity.suggestionAdapter = new SearchThemeActivity$SearchSuggestionAdapter(activity, activity);
        activity.suggestionAdapter.setItems(result);
        activity.suggestionList.setAdapter(activity.suggestionAdapter);
        activity.suggestionAdapter.notifyDataSetChanged();
    }
}
