/*
 * Builds one shared lookup from emoji text to drawable resource id by reading paired string and
 * drawable array resources listed in EmojiFilter. initialize must run before getInstance returns
 * anything but null, and getDrawableId answers -1 for emoji without a drawable.
 */
package com.quadeno.labankey.search.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.utils.CollectionUtils;

import java.util.HashMap;

public class EmojiDrawableMapping {
    /**
     * Volatile so the double-checked locking in initialize publishes a fully built instance to
     * other threads.
     */
    private static volatile EmojiDrawableMapping instance = null;

    private HashMap<String/* emoji as string*/, Integer/* res id*/> emojiToResId;
    private int firstResId;

    @Nullable
    public static EmojiDrawableMapping getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (EmojiDrawableMapping.class) {
                // Rechecked under the lock so two racing callers build only one mapping.
                if (instance == null) {
                    instance = new EmojiDrawableMapping(context);
                }
            }
        }
    }

    private EmojiDrawableMapping(Context context) {
        emojiToResId = CollectionUtils.newHashMap();
        firstResId = -1;
        Resources resources = context.getResources();
        for (int i = 0; i < EmojiFilter.stringArrayResIds.length; i++) {
            String[] emojis = resources.getStringArray(EmojiFilter.stringArrayResIds[i]);
            TypedArray resIds = resources.obtainTypedArray(EmojiFilter.drawableArrayResIds[i]);
            // Stops at the shorter of the paired arrays; a repeated parsed emoji key keeps the
            // later id.
            for (int j = 0; j < emojis.length && j < resIds.length(); j++) {
                emojiToResId.put(CodesArrayParser.parseText(emojis[j]),
                        resIds.getResourceId(j, -1));
                // Holds the first id read, retrying while it is still -1.
                if (firstResId == -1) {
                    firstResId = resIds.getResourceId(j, -1);
                }
            }
            // Each TypedArray is released right after its pair is read.
            resIds.recycle();
        }
    }

    public final int getDrawableId(String emoji) {
        return (emojiToResId != null && emojiToResId.containsKey(emoji)) ? emojiToResId.get(emoji) :
                -1;
    }
}
