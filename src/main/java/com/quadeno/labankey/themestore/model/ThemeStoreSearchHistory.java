/*
 * Keeps theme search queries newest first, as a JSON array string stored under the key "THEME" in
 * a private preferences file. The first getHistory call loads the list and caches it. addQuery and
 * removeQuery then edit that cached list in place and write the whole array back after each
 * change.
 */
package com.quadeno.labankey.themestore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

public class ThemeStoreSearchHistory {
    private static final int MAX_ITEMS = 50;

    private SharedPreferences prefs;
    private HashMap<SearchType, ArrayList<String>> historyByType = new HashMap<>();

    private static ThemeStoreSearchHistory instance;

    /**
     * A single instance, created lazily on the application context, so no Activity is held by it.
     */
    public static ThemeStoreSearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeStoreSearchHistory(context.getApplicationContext());
        }

        return instance;
    }

    public ThemeStoreSearchHistory(Context context) {
        prefs = context.getSharedPreferences("theme_search_history_file", Context.MODE_PRIVATE);
    }

    public final void addQuery(String query) {

        synchronized (this) {
            // Line breaks become spaces, then the query is lowercased and trimmed: "  Rose\nGold "
            // is stored as "rose gold".
            query = query.replace("\n", " ");
            query = query.replace("\r", " ");
            query = query.toLowerCase().trim();
            // A repeated query is removed and re-added at the front, so each query appears once.
            // The list is not capped here; the limit of 50 applies only when the list is loaded.
            if (getHistory().contains(query)) {
                removeQuery(query);
            }
            getHistory().add(0, query);

            try {
                JSONArray array = new JSONArray(getHistory());
                String value = array.toString();

                // apply writes in the background; the cached list is already up to date when this
                // returns.
                prefs.edit().putString("THEME", value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored array is walked from its start, and each string not seen yet is appended, so
     * order is kept. ["a","b","a"] loads as ["a","b"]. The cap of 50 counts from that start, the
     * newest end.
     */
    public final ArrayList<String> getHistory() {
        SearchType searchType = SearchType.THEME;

        // Only THEME is used; once loaded, the list stays cached for the life of this object.
        if (!historyByType.containsKey(searchType)) {
            String value = prefs.getString("THEME", null);
            try {
                if(!TextUtils.isEmpty(value)) {
                    JSONArray array = new JSONArray(value);

                    if (array.length() > 0) {
                        ArrayList <String> list = new ArrayList<>();
                        HashSet<String> duplicationChecker = new HashSet<>();
                        int count = 0;

                        for (int i = 0; i < array.length(); i++) {
                            String query = array.getString(i);

                            if (!duplicationChecker.contains(query)) {
                                list.add(query);
                                duplicationChecker.add(query);
                                count++;
                                if (count >= MAX_ITEMS) break;
                            }
                        }

                        historyByType.put(searchType, list);
                        return list;
                    }
                }

                // A missing or empty value caches an empty list. If parsing throws, nothing is
                // cached and the method returns null.
                historyByType.put(searchType, new ArrayList<String>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return historyByType.get(searchType);
    }

    public final void removeQuery(String query) {
        // Removes the first equal entry and then saves the whole list. It takes no lock of its
        // own; addQuery calls it inside its synchronized block.
        getHistory().remove(query);
        try {
            JSONArray array = new JSONArray(getHistory());
            String value = array.toString();

            prefs.edit().putString("THEME", value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
