/*
 * Loads the promoted search keywords off the UI thread into the activity's promoteKeywords, then
 * calls setupInputListeners on the UI thread so a new suggestion adapter can show them.
 * fetchPromotes runs inside doInBackground and onPostExecute runs after it, so the list is in
 * place before the adapter is rebuilt.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class SearchActivity$DoGetPromote extends AsyncTask {

    final SearchActivity activity;

    @Override
    protected Object doInBackground(Object[] objects) {
        return  fetchPromotes();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        activity.setupInputListeners();
    }
    SearchActivity$DoGetPromote(SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    private Void fetchPromotes()
    {
        String response = StoreApi$ThemeStore.fetchSearchKeywords(activity);
        // An empty or missing response leaves promoteKeywords unchanged, which may mean it stays
        // null.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray array = new JSONArray(response);
                // A new list replaces any earlier one. If a JSON error occurs partway through, the
                // keywords read before it are kept.
                activity.promoteKeywords = new CopyOnWriteArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String keyword = array.getString(i);
                    activity.promoteKeywords.add(keyword);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
