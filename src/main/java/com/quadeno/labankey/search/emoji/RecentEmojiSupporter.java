/*
 * Tracks recently used keys as an ordered list persisted to SharedPreferences, plus a map from a
 * source string to a chosen value persisted to a file. getInstance returns one shared object tied
 * to the emoji prefs key, while newEmoticonInstance and newSymbolInstance each build a fresh
 * object with its own key. Callers load keys with loadRecentKeys, update them with addRecentKey
 * and write them back with saveRecentKeys. The history map follows the same load, edit, save
 * pattern through a file whose name is the same for every instance.
 */
package com.quadeno.labankey.search.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankeycloud.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recent emoji suggestion
 */

public class RecentEmojiSupporter {

    private static RecentEmojiSupporter instance;

    /**
     * Selects the SharedPreferences entry read by loadRecentKeys and written by saveRecentKeys;
     * each factory method sets it right after construction.
     */
    private String prefsKey;
    private HashMap<String, String> history;
    private List<Object> recentKeys;

    private RecentEmojiSupporter() {
        history = new HashMap<>();
        recentKeys = CollectionUtils.newArrayList();
    }

    public static RecentEmojiSupporter getInstance() {
        if (instance == null) {
            synchronized (RecentEmojiSupporter.class) {
                if (instance == null) {
                    instance = new RecentEmojiSupporter();
                    instance.prefsKey = "emoji_recent_keys";
                }
            }
        }

        return instance;
    }

    public static RecentEmojiSupporter newEmoticonInstance() {
        final RecentEmojiSupporter supporter = new RecentEmojiSupporter();
        supporter.prefsKey = "emoticon_recent_keys";
        return supporter;
    }

    public static RecentEmojiSupporter newSymbolInstance() {
        final RecentEmojiSupporter supporter = new RecentEmojiSupporter();
        supporter.prefsKey = "symbol_recent_keys";
        return supporter;
    }

    public final void loadRecentKeys(SharedPreferences sp) {
        // An absent or empty pref leaves the current list untouched rather than clearing it.
        String strRecentKeys = sp.getString(prefsKey, "");
        if (!TextUtils.isEmpty(strRecentKeys)) {
            recentKeys = new ArrayList<Object>(StringUtils.splitToList(strRecentKeys));
        }
    }

    public final void addRecentKey(String keyLabel) {
        addRecentKey(keyLabel, true);
    }

    public final void addRecentKey(String keyLabel, boolean addAsPrimary) {
        try {
            // Any existing copy is removed first, so a label occurs once; with [a, b, c], adding c
            // as primary gives [c, a, b] and adding a as non-primary gives [b, c, a].
            if (recentKeys.contains(keyLabel)) {
                recentKeys.remove(keyLabel);
            }

            if (addAsPrimary) {
                recentKeys.add(0, keyLabel);
            } else {
                recentKeys.add(keyLabel);
            }
        } catch (Exception e) {
        }
    }

    public final void saveRecentKeys(SharedPreferences sp) {
        sp.edit().putString(prefsKey, StringUtils.joinList(recentKeys)).apply();
    }

    /**
     * Returns the live list, so changes made by callers affect what saveRecentKeys writes.
     */
    public final List<Object> getRecentKeys() {
        return recentKeys;
    }

    public final synchronized void loadHistory(Context context) {
        // Replaces the whole map with what was read, dropping any entries put since the last load.
        history = FileUtils.readMap(context, "emoji_suggestion_history");
    }

    public final synchronized void saveHistory(Context context) throws IOException {
        FileUtils.writeObject(context, "emoji_suggestion_history", history);
    }

    /**
     * Returns an empty string when nothing was saved for sourceString.
     */
    public final String getSavedValue(String sourceString) {
        if (history.containsKey(sourceString)) {
            return history.get(sourceString);
        }

        return "";
    }

    public final void putSavedValue(String sourceString, String value) {
        if (history.containsKey(sourceString)) {
            if (!history.get(sourceString).equals(value)) {
                history.put(sourceString, value);
            }
        } else {
            history.put(sourceString, value);
        }
    }
}
