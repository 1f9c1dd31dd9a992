/*
 * Process-wide holder for the latest gesture candidates. applyCaseAndSet cases the raw words by
 * keyboard type category and stores them. The getters then return all words, the first word as
 * text, or the remaining words in new SuggestedWords objects.
 */
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.SuggestedWords;

import java.util.ArrayList;

public class GestureDetectorTextFilter {
    private ArrayList<String> sourceWords;
    private ArrayList<SuggestedWords.SuggestedWordInfo> wordInfos = new ArrayList<>();
    /**
     * Created eagerly, so every caller shares this one instance and its word list.
     */
    private static GestureDetectorTextFilter instance = new GestureDetectorTextFilter();

    private GestureDetectorTextFilter() {
    }

    public static GestureDetectorTextFilter getInstance() {
        return instance;
    }

    public final SuggestedWords getAllWords() {
        if (this.wordInfos != null) {
            // Copying keeps a SuggestedWords that was already handed out from changing when a
            // later applyCaseAndSet clears wordInfos.
            ArrayList clone = new ArrayList(this.wordInfos);
            return new SuggestedWords(clone, null, false, false, false, 6);
        }
        return null;
    }

    public final String getFirstWord() {
        // Needs at least one word stored by applyCaseAndSet.
        return this.wordInfos.get(0).toString();
    }

    public final SuggestedWords getRemainingWords() {
        // Returns null when nothing is stored, and an empty SuggestedWords when exactly one word
        // is stored.
        if (this.wordInfos.size() > 0) {
            ArrayList remaining = new ArrayList();
            for (int i = 1; i < this.wordInfos.size(); i++) {
                remaining.add(this.wordInfos.get(i));
            }
            return new SuggestedWords(remaining, null, false, false, false, 6);
        }
        return null;
    }

    public final void applyCaseAndSet(KeyboardSwitcher keyboardSwitcher, ArrayList<String> words) {
        this.sourceWords = words;
        this.wordInfos.clear();
        StringBuilder builder = new StringBuilder();

        for (String word : this.sourceWords) {
            int typeCategory = keyboardSwitcher.getKeyboardTypeCategory();
            // Categories 1 and 5 capitalise the first character (hello becomes Hello). Categories
            // 3 and 7 upper-case the whole word (HELLO). Any other category leaves the word as
            // given.
            if (typeCategory == 1 || typeCategory == 5) {
                builder.append(word.substring(0, 1).toUpperCase());
                builder.append(word.substring(1));
            } else if (typeCategory == 3 || typeCategory == 7) {
                builder.append(word.toUpperCase());
            } else {
                builder.append(word);
            }

            this.wordInfos.add(new SuggestedWords.SuggestedWordInfo(builder.toString()));
            builder.setLength(0);
        }

        // The caller's list is emptied here, because sourceWords refers to that list rather than
        // to a copy.
        this.sourceWords.clear();
    }
}
