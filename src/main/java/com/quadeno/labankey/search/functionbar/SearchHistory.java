/*
 * Keeps a per-toolbar-type list of recent search keywords, most recent first, in one private
 * SharedPreferences file. One instance, made from the application context on the first request,
 * caches each type's list in memory once getHistory has first read it. add and remove both edit
 * that cached list and then rewrite the type's whole list as a JSON array string under the type's
 * toString key, using a synchronous commit.
 */
package com.quadeno.labankey.search.functionbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.toolbar.ToolbarType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

public class SearchHistory {

    /**
     * Cap on distinct keywords kept. It is applied only when a type's list is loaded from
     * preferences; add does not enforce it.
     */
    private static final int SAVE_LIMITATION = 1000;
    private static final String PREFS_NAME = "search_history_file";
    private static SearchHistory instance = null;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Filled lazily by getHistory. These lists are the same objects that add and remove edit and
     * that getHistory returns, not copies.
     */
    private HashMap<ToolbarType, ArrayList<String>> historyByType = new HashMap<ToolbarType, ArrayList<String>>();

    private SearchHistory(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistory(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Keywords are lowercased and trimmed first, so " A " and "a" are one entry. Example: with
     * history ["b","a"], add(" A ") removes "a" through remove, which commits once. It then puts
     * "a" at the front and saves ["a","b"] in a second commit.
     */
    public final synchronized void add(ToolbarType type, String keyword) {
        keyword = keyword.toLowerCase().trim();
        if (getHistory(type).indexOf(keyword) != -1) {
            remove(type, keyword);
        }
        getHistory(type).add(0, keyword);
        try {
            JSONArray jsonType = new JSONArray(getHistory(type));
            prefs.edit().putString(type.toString(), jsonType.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void remove(ToolbarType type, String keyword) {
        getHistory(type).remove(keyword);
        try {
            JSONArray jsonType = new JSONArray(getHistory(type));
            prefs.edit().putString(type.toString(), jsonType.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<String> getHistory(ToolbarType toolbarType) {
        if (!historyByType.containsKey(toolbarType)) {
            // A type that was never saved, or was saved as an empty array, gets an empty list
            // cached. If the stored text fails to parse, nothing is cached and the method returns
            // null.
            String keywordString = prefs.getString(toolbarType.toString(), null);
            try {
                if (!TextUtils.isEmpty(keywordString)) {
                    JSONArray jsonArray = new JSONArray(keywordString);
                    if (jsonArray.length() > 0) {
                        ArrayList<String> result = new ArrayList<String>();
                        int count = 0;
                        // avoid duplicated words
                        HashSet<String> keywords = new HashSet<String>();
                        // Walks the stored array from its first element to its last. It keeps
                        // the first copy of each keyword it meets and stops after 1000 distinct
                        // ones.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String keyword = jsonArray.getString(i);
                            if (!keywords.contains(keyword)) {
                                result.add(keyword);
                                keywords.add(keyword);
                                count++;
                                if (count >= SAVE_LIMITATION) {
                                    break;
                                }
                            }
                        }

                        historyByType.put(toolbarType, result);
                        return result;
                    }
                }

                historyByType.put(toolbarType, new ArrayList<String>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return historyByType.get(toolbarType);
    }

}
