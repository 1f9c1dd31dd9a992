/*
 * Tracks a list of recently picked items and a key-to-value cache for emoji lookups. One shared
 * instance uses the emoji preference key, while the emoticon, symbol and character variants are
 * new instances with their own keys. As a result, each list is saved and restored under its own
 * preference entry. The recent list goes to and from SharedPreferences as one string through
 * StringUtils, and the cache is written and read as a whole object through FileUtils. restore and
 * load must run before getRecent or lookup can return stored data.
 */
package com.quadeno.inputmethod.labankey.addon.emojisearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentEmojiSupporter {
    private static volatile RecentEmojiSupporter sharedInstance;

    /**
     * Maps String keys to String values, and load replaces it as a whole.
     */
    private HashMap cache = new HashMap<>();
    private ArrayList<String> recentList = new ArrayList<>();

    /**
     * Names the preference entry used by save and restore, and each factory sets it right after
     * construction.
     */
    private String prefKey;

    private RecentEmojiSupporter() {}

    public static RecentEmojiSupporter getEmojiSupporter() {
        if (sharedInstance == null) {
            synchronized (RecentEmojiSupporter.class) {
                if (sharedInstance == null) {
                    // The instance gets its key before it is published to the volatile field, so
                    // other threads never see it without a prefKey.
                    RecentEmojiSupporter instance = new RecentEmojiSupporter();
                    instance.prefKey = "emoji_recent_keys";
                    sharedInstance = instance;
                }
            }
        }

        return sharedInstance;
    }

    public static RecentEmojiSupporter createEmoticonSupporter() {
        RecentEmojiSupporter instance = new RecentEmojiSupporter();
        instance.prefKey = "emoticon_recent_keys";
        return instance;
    }

    public static RecentEmojiSupporter createSymbolSupporter() {
        RecentEmojiSupporter instance = new RecentEmojiSupporter();
        instance.prefKey = "symbol_recent_keys";
        return instance;
    }

    public static RecentEmojiSupporter createCharacterSupporter() {
        RecentEmojiSupporter instance = new RecentEmojiSupporter();
        instance.prefKey = "character_recent_keys";
        return instance;
    }

    /**
     * An existing copy is removed first, so the list never holds duplicates. It then goes to the
     * front when justAutoAdd is true and to the end otherwise: with [a,b,c], addRecent(b,true)
     * gives [b,a,c] and addRecent(b,false) gives [a,c,b]. No size limit is applied here.
     */
    public final void addRecent(String value, boolean justAutoAdd) {
        try {
            if (recentList.contains(value)) {
                recentList.remove(value);
            }

            if (justAutoAdd) {
                recentList.add(0, value);
            } else {
                recentList.add(value);
            }
        } catch (Exception e) {
        }
    }

    public final void save(SharedPreferences prefs) {
        prefs.edit()
                .putString(prefKey, StringUtils.listToString(recentList))
                .apply();
    }

    /**
     * Returns the live list, so a caller's changes alter what save will write.
     */
    public final List getRecent() {
        return recentList;
    }

    /**
     * A missing query yields an empty string, never null.
     */
    public final String lookup(String query) {
        if (cache.containsKey(query)) {
            return (String) cache.get(query);
        } else {
            return "";
        }
    }

    /**
     * A read error or a null result leaves an empty cache; a non-null result is assumed to be a
     * HashMap.
     */
    public final synchronized void load(Context context) {
        Object savedCache;
        try {
            savedCache = FileUtils.readEmojiHistory(context);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            savedCache = null;
        }

        cache = savedCache != null ? (HashMap) savedCache : new HashMap<>();
    }

    public final synchronized void saveCache(Context context) throws IOException {
        FileUtils.saveEmojiHistory(context, cache);
    }

    public final void restore(SharedPreferences prefs) {
        // An empty or missing entry keeps the current list, and only a non-empty string replaces
        // it.
        String emojiValues = prefs.getString(prefKey, "");
        if (!TextUtils.isEmpty(emojiValues)) {
            recentList = StringUtils.stringToList(emojiValues);
        }
    }

    /**
     * Writes only when the key is new or its value differs; the end state is the same as a plain
     * put.
     */
    public final void putCache(String key, String value) {
        if (cache.containsKey(key)) {
            if (!((String)cache.get(key)).equals(value)) {
                cache.put(key, value);
            }
        } else {
            cache.put(key, value);
        }
    }
}
