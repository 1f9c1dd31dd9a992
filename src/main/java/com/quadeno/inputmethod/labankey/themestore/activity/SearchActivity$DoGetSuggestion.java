/*
 * Fetches server suggestions for one query off the UI thread into the activity's shared
 * suggestions list, then fills the suggestion adapter on the UI thread. The query is fixed when
 * the task is built, but onPostExecute checks the input's current text. If the user has emptied
 * the box in the meantime, it shows history with promoted keywords instead of the fetched
 * suggestions.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class SearchActivity$DoGetSuggestion extends AsyncTask {

    final SearchActivity activity;
    private String query;
    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchSuggestions();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(TextUtils.isEmpty(activity.getQuery()))
        {
            ArrayList<String> history = activity.searchHistory;
            // With ten or more history entries, promoted keywords are left out. For example, 12
            // entries show only history, while 4 entries show history followed by promoted
            // keywords.
            if (history.size() >= 10)
                activity.suggestionAdapter.updateSuggestions(history, null);
            else activity.suggestionAdapter.updateSuggestions(history, activity.promoteKeywords);
        }
        else {
            activity.suggestionAdapter.updateSuggestions(activity.searchHistory, activity.suggestions);
        }
    }

    SearchActivity$DoGetSuggestion(SearchActivity activity, String query) {
        super();
        this.activity = activity;
        this.query = query;
    }

    private Void fetchSuggestions()
    {
        String response = StoreApi$ThemeStore.searchSuggestions(activity, query);

        // The list is cleared and reused rather than replaced. A response that is empty, "[]" or
        // unparsable therefore leaves it empty instead of showing the previous query's
        // suggestions.
        if (activity.suggestions == null) activity.suggestions = new CopyOnWriteArrayList<>();
        else activity.suggestions.clear();
        if (!TextUtils.isEmpty(response) && !response.equals("[]")) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    String keyword = array.getString(i);
                    activity.suggestions.add(keyword);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
