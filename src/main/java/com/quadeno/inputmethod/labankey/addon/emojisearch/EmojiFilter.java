/*
 * Keeps only suggestions whose word is a known emoji. A lazily created, process-wide instance
 * parses the strings of several resource string arrays into a set of codes once. filter then
 * removes from the suggestion list each word not in that set, changing the caller's list in place.
 */
package com.quadeno.inputmethod.labankey.addon.emojisearch;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.quadeno.inputmethod.labankey.SuggestedWords;

import java.util.ArrayList;
import java.util.HashSet;

public class EmojiFilter {
    private static EmojiFilter instance = null;
    /**
     * Holds the parsed labels from all category arrays, and filter looks up each suggestion's word
     * string here.
     */
    private final HashSet emojiCodes = new HashSet();

    /**
     * These are resource ids of the string arrays the constructor reads; they are used as given.
     */
    private static final int[] emojiCategoryIds = new int[] {2130903056,
            2130903057,
            2130903054,
            2130903060,
            2130903058,
            2130903059};

    private EmojiFilter(Context context) {
        // collect the codes of every emoji category
        final Resources resources = context.getResources();

        int categoryCount = emojiCategoryIds.length;
        for (int mCategory = 0; mCategory < categoryCount; mCategory++) {
            final String[] strings = resources.getStringArray(emojiCategoryIds[mCategory]);
            for (String string : strings) {
                emojiCodes.add(CodesArrayParser.parseLabel(string));
            }
        }
    }

    /**
     * The instance is built from the application context, so the shared object keeps no reference
     * to a shorter-lived context.
     */
    public static EmojiFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiFilter.class) {
                if (instance == null) {
                    instance = new EmojiFilter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void filter(SuggestedWords suggestions) {
        if (suggestions.isEmpty()) {
            return;
        }

        final ArrayList wordInfos = suggestions.getWordInfoList();
        int size = wordInfos.size();
        if (size > 0) {
            // The loop walks backwards, so removing entry i never shifts an entry that is still to
            // be checked. If the set is empty, isEmoji stays false and every suggestion is
            // removed.
            for (int i = size - 1; i >= 0; i--) {
                SuggestedWords.SuggestedWordInfo wordInfo = (SuggestedWords.SuggestedWordInfo) wordInfos.get(i);
                String code = wordInfo.word;
                boolean isEmoji;
                if (emojiCodes != null && !emojiCodes.isEmpty()) {
                    isEmoji = emojiCodes.contains(code);
                } else {
                    isEmoji = false;
                }
                if (!isEmoji) {
                    wordInfos.remove(i);
                }
            }
        }
    }
}
