/*
 * Keeps only suggestions whose remainder text is one of the emoji listed in six string-array
 * resources. Those arrays are parsed once into a hash set when the process-wide instance is first
 * requested, and filter then prunes the suggestion list against that set.
 */
package com.quadeno.labankey.search.emoji;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SuggestedWords;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Filter non Emoji suggestions. Only emoji from the emoji arrays are allowed.
 */

public class EmojiFilter {

    private static EmojiFilter instance;

    /**
     * All six arrays are merged into one set, so their order does not matter and duplicates across
     * arrays collapse.
     */
    private static int[] emojiArrayResIds = new int[]{
            R.array.keyboard_texts_emojis,
            R.array.keyboard_texts_emojis2,
            R.array.keyboard_texts_emojis_people,
            R.array.keyboard_texts_emojis_symbols,
            R.array.keyboard_texts_emojis_travel,
            R.array.keyboard_texts_emojis_stars,
    };

    private HashSet<String> emojiSet = CollectionUtils.newHashSet();

    public static EmojiFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiFilter.class) {
                if (instance == null) {
                    // Only the application context is kept by the cached instance, never the
                    // context the caller passed in.
                    instance = new EmojiFilter(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private EmojiFilter(Context context) {
        Resources r = context.getResources();
        for (int i = 0; i < emojiArrayResIds.length; i++) {
            final String[] emojiList = r.getStringArray(emojiArrayResIds[i]);
            for (String s : emojiList) {
                // Each entry goes through CodesArrayParser.parseText first, so the set holds the
                // parsed text rather than the raw resource string that filter would otherwise
                // compare against.
                emojiSet.add(CodesArrayParser.parseText(s));
            }
        }
    }

    public final void filter(SuggestedWords suggestedWords) {
        if (suggestedWords.isEmpty()) {
            return;
        }
        ArrayList<SuggestedWords.SuggestedWordInfo> arrayList =  suggestedWords.getWords();
        final int count = arrayList.size();
        if (count > 0) {
            // Walks backwards so removing index i never shifts an element not yet checked; with
            // three words it visits 2, 1, 0, and dropping 2 leaves 1 and 0 where they were.
            for (int i = count - 1; i >= 0; i--) {
                String remainder = arrayList.get(i).remainder;
                if (!(emojiSet != null && !emojiSet.isEmpty() && emojiSet.contains(remainder))) {
                    arrayList.remove(i);
                }
            }
        }
    }
}
