/*
 * Keeps a list of recent search terms for each search type, newest first, cached in memory and
 * saved to a private SharedPreferences file as a JSON array string under the type's toString key.
 * getHistory loads and caches a type's list on first use, and the add and remove methods change
 * that cached list in place before writing it back whole.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

public class ThemeStoreSearchHistory {
    private static final String HISTORY_FILE = "theme_search_history_file";
    /**
     * Applied only when a list is loaded from preferences, so the in-memory list can grow past it
     * until the next load.
     */
    private static final int MAX_HISTORY_COUNT = 50;
    private static ThemeStoreSearchHistory instance;
    private HashMap<SearchType, ArrayList<String>> historyByType = new HashMap<>();
    private SharedPreferences prefs;

    /**
     * Lazily creates one shared instance tied to the application context, so holding it does not
     * keep an activity alive.
     */
    public static ThemeStoreSearchHistory getInstance(final Context context) {
        if (instance == null) {
            instance = new ThemeStoreSearchHistory(context.getApplicationContext());
        }
        return instance;
    }

    private ThemeStoreSearchHistory(Context context) {
        prefs = context.getSharedPreferences(HISTORY_FILE, Context.MODE_PRIVATE);
    }

    public final synchronized void addSearchTerm(SearchType type, String term) {
        // Normalizing makes "Red " and "red" one entry.
        term = term.toLowerCase();
        term = term.trim();
        // A term already present is moved rather than copied: with [b, a], adding "A " gives "a",
        // removal leaves [b], and the insert yields [a, b].
        int index = getHistory(type).indexOf(term);
        if (index != -1) {
            removeSearchTerm(type, term);
        }
        getHistory(type).add(0, term);
        try {
            JSONArray searchHistoryArr = new JSONArray(getHistory(type));
            // apply writes in the background, and the whole list is rewritten each time.
            prefs.edit().putString(type.toString(), searchHistoryArr.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches exactly, without the lowercasing and trimming addSearchTerm does, and
     * ArrayList.remove drops only the first equal entry.
     */
    public final void removeSearchTerm(SearchType type, String term) {
        getHistory(type).remove(term);
        try {
            JSONArray searchHistoryArr = new JSONArray(getHistory(type));
            prefs.edit().putString(type.toString(), searchHistoryArr.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<String> getHistory(SearchType type) {
        if (!historyByType.containsKey(type)) {
            // A missing key gives null, which TextUtils.isEmpty treats as empty, so an empty list
            // gets cached below.
            String terms = prefs.getString(type.toString(), null);
            try {
                if (!TextUtils.isEmpty(terms)) {
                    JSONArray searchHistoryArr = new JSONArray(terms);
                    int length = searchHistoryArr.length();
                    if (length > 0) {
                        // Walks from the first element forward, keeping the first 50 distinct
                        // values it meets. Each is appended, so the stored order is kept: [a,
                        // b, a, c] yields [a, b, c].
                        ArrayList<String> newList = new ArrayList<>();
                        HashSet<String> checkSet = new HashSet<>();
                        int count = 0;
                        // Newest terms are at the start; keep the latest distinct ones
                        for (int i = 0; i < length && count < MAX_HISTORY_COUNT; i++) {
                            terms = searchHistoryArr.getString(i);
                            if (!checkSet.contains(terms)) {
                                newList.add(terms);
                                checkSet.add(terms);
                                count++;
                            }
                        }
                        historyByType.put(type, newList);
                        return newList;
                    }
                }
                historyByType.put(type, new ArrayList<String>());
            } catch (Exception e) {
                // If the stored string is not a valid JSON array, nothing is cached and the next
                // call reads preferences again.
                e.printStackTrace();
            }
        }
        return historyByType.get(type);
    }
}
