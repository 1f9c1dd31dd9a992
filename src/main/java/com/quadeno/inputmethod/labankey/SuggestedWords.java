/*
 * Holds ranked word suggestions. Each SuggestedWordInfo splits a possibly multi-word suggestion
 * into three parts by scanning its spaces at construction. prefix holds the first prefixWordCount
 * words, remainder holds the rest, and leadingText holds the first suffixWordCount words. The
 * static helpers work in place on ArrayLists: they drop duplicates and self-completions, copy the
 * typed text's casing onto suggestions, and may rewrite remainder, prefix and leadingText
 * afterwards. SuggestedWords wraps one such list with flags fixed at construction, and its
 * accessors hand out the remainder or the joined prefix and remainder in a numeric case mode.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import android.text.TextUtils;
import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps one suggestion list by reference. insertWord, addWord, removeWord and their aliases change
 * that list in place, while the flags and typedWord never change after construction.
 */
public class SuggestedWords {

    // A class to represent suggested words.
    public static class SuggestedWordInfo {

        /**
         * Built with the empty string, so word, remainder and codePointCount's input are all empty
         * and kind is 6.
         */
        public static final SuggestedWordInfo EMPTY = new SuggestedWordInfo("");
        public final int kind;
        public final Dictionary dictionary;
        public final int codePointCount;
        /**
         * Taken from the constructor argument indexOfTouchPointOfSecondWord. It is -1 in the
         * constructors that take a single word or completion.
         */
        public final int position;

        public final CompletionInfo completionInfo;
        public final int maxDistance;
        
        public final String word;
        /**
         * These three are derived from word in the constructor but are not final, because
         * applyCasing overwrites them with recased text.
         */
        public String remainder;
        public String prefix;
        public String leadingText;
        /**
         * Taken from the constructor argument autoCommitFirstWordConfidence. It is -1 in the
         * single-value constructors.
         */
        public final int insertionIndex;
        public final int prefixWordCount;
        public final int suffixWordCount;

        public boolean hasSpaceAfter;
        public boolean isKnown;
        /**
         * Set to true only by the two String constructors; every other constructor leaves it
         * false.
         */
        public boolean isTyped = false;

        public final int priority;

        /**
         * Never null, because setDebugInfo throws on null; toString depends on that.
         */
        private String debugInfo = "";

        private String source = "";
        private int rank = 0;

        public String category;
        public String description;

        /**
         * Builds a plain typed entry. It has no prefix or suffix words, uses the default
         * dictionary, has kind 6 and priority 1, and is marked both known and typed.
         */
        public SuggestedWordInfo(final String w) {
            word = w;
            completionInfo = null;
            maxDistance = Integer.MAX_VALUE;
            kind = 6;
            dictionary = Dictionary.DEFAULT;
            codePointCount = StringUtils.codePointCount(word);
            position = -1;
            prefixWordCount = 0;
            suffixWordCount = 0;
            insertionIndex = -1;

            remainder = "";
            prefix = "";
            leadingText = "";
            hasSpaceAfter = false;
            isKnown = true;
            isTyped = true;
            priority = 1;

            try {
                // prefixWordCount is 0 here, so getIndexAfterWords returns 0 and remainder is the
                // whole word.
                remainder = word.substring(getIndexAfterWords(prefixWordCount));
            } catch (IndexOutOfBoundsException ignored) {/*ignore*/}
        }

        /**
         * Same as the one-string constructor except that maxDistance comes from the caller instead
         * of Integer.MAX_VALUE.
         */
        public SuggestedWordInfo(final String w, int maxDistance) {
            word = w;
            completionInfo = null;
            this.maxDistance = maxDistance;
            kind = 6;
            dictionary = Dictionary.DEFAULT;
            codePointCount = StringUtils.codePointCount(word);
            position = -1;
            prefixWordCount = 0;
            suffixWordCount = 0;
            insertionIndex = -1;

            remainder = "";
            prefix = "";
            leadingText = "";
            hasSpaceAfter = false;
            isKnown = true;
            isTyped = true;
            priority = 1;

            try {
                remainder = word.substring(getIndexAfterWords(prefixWordCount));
            } catch (IndexOutOfBoundsException ignored) {/*ignored*/}
        }

        /**
         * Takes its text from the completion and keeps the completion for later use. Unlike the
         * String constructors it leaves isTyped, isKnown and hasSpaceAfter false.
         */
        public SuggestedWordInfo(final CompletionInfo ci) {
            word = ci.getText().toString();
            completionInfo = ci;
            maxDistance = Integer.MAX_VALUE;
            kind = 6;
            dictionary = Dictionary.DEFAULT;
            codePointCount = StringUtils.codePointCount(word);
            position = -1;
            prefixWordCount = 0;
            suffixWordCount = 0;
            insertionIndex = -1;

            remainder = "";
            prefix = "";
            leadingText = "";
            priority = 1;

           try {
                remainder = word.substring(getIndexAfterWords(prefixWordCount));
            } catch (IndexOutOfBoundsException ignored) {/*ignored*/}
        }

        /**
         * Full constructor that the others delegate to. Example: word "new york city" with prefix
         * count 1 and suffix count 1 gives remainder "york city", prefix "new" and leadingText
         * "new". With prefix count 2 it gives remainder "city" and prefix "new york".
         */
        public SuggestedWordInfo(final String word, final int codePointCount, final int maxDistance,
                                 final String category,
                                 final String description, final int kind, final Dictionary dictionary,
                                 final int indexOfTouchPointOfSecondWord, final int tempPrefixWordCount,
                                 final int tempSuffixWordCount,
                                 final int autoCommitFirstWordConfidence, boolean hasSpaceAfter, boolean isKnown, int priority) {
            this.word = word;
            this.codePointCount = codePointCount;
            this.completionInfo = null;
            this.maxDistance = maxDistance;
            this.category = category;
            this.description = description;
            this.kind = kind;
            this.dictionary = dictionary;
            position = indexOfTouchPointOfSecondWord;
            prefixWordCount = tempPrefixWordCount;
            suffixWordCount = tempSuffixWordCount;
            insertionIndex = autoCommitFirstWordConfidence;
            this.hasSpaceAfter = hasSpaceAfter;
            this.isKnown = isKnown;

            remainder = "";
            prefix = "";
            leadingText = "";
            this.priority = priority;

           try {
                // When the word has fewer spaces than prefixWordCount, the index is 0 and
                // remainder falls back to the whole word.
                remainder = word.substring(getIndexAfterWords(prefixWordCount));
            } catch (IndexOutOfBoundsException ignored) {/*ignored*/}
            
            if(prefixWordCount>0) {
                try {
                    // The end index is one before the start of the remainder, so the separating
                    // space is dropped. When there are too few words the end is -1, and the
                    // exception leaves prefix as "".
                    prefix = word.substring(0, getIndexAfterWords(prefixWordCount) -1);
                } catch (IndexOutOfBoundsException ignored) {/*ignored*/}
            }
            if(suffixWordCount>0) {
                // Same split as prefix, but counted by suffixWordCount. A result of -1 means there
                // are not enough words, and the validity check then leaves leadingText as "".
                int leadingTextLength = getIndexAfterWords(suffixWordCount)-1;
                boolean isLeadingTextLengthValid = (leadingTextLength >= 0);
                isLeadingTextLengthValid &= (leadingTextLength < word.length());
                if(isLeadingTextLengthValid) {
                    leadingText = word.substring(0, leadingTextLength);
                }
            }
        }

        // Set by the suggestion code and the input method after construction.
        public int score;
        public int confidence;
        public int frequency;
        public int wordCount;
        public int touchPointIndex;
        public int pathType;
        public String sourceType;
        public boolean isEmoji;
        public boolean isAutoCorrection;
        public boolean isAutoSpace;
        public boolean isCompleted;
        public boolean isContinuation;
        public boolean isHighlighted;
        public boolean isSeparator;
        public boolean isVerbatim;
        public boolean corrected;
        public String replacementText;
        public String typedWord;
        public String prevWord;
        public String keyword;
        public String query;
        /**
         * An opaque payload that only withWord and SuggestedGifInfo carry over to new objects.
         */
        private Object extra;

        public final int getScore() {
            return score;
        }

        public final Object getExtra() {
            return extra;
        }

        public final void setExtra(final Object extra) {
            this.extra = extra;
        }

        public final void setPathType(final int pathType) {
            this.pathType = pathType;
        }

        public final void setSourceType(final String sourceType) {
            this.sourceType = sourceType;
        }

        /** A copy of this suggestion with another text (same kind, dictionary and word counts). */
        public final SuggestedWordInfo withWord(final String newWord) {
            // Recomputes codePointCount, remainder, prefix and leadingText from the new text. Only
            // score, isEmoji, sourceType and extra are copied from the other mutable fields. The
            // copy is always a plain SuggestedWordInfo, so subclass fields such as hasDoubleDot
            // are not carried.
            final SuggestedWordInfo copy = new SuggestedWordInfo(newWord, StringUtils.codePointCount(newWord),
                    maxDistance, category, description, kind, dictionary, position, prefixWordCount,
                    suffixWordCount, insertionIndex, hasSpaceAfter, isKnown, priority);
            copy.score = score;
            copy.isEmoji = isEmoji;
            copy.sourceType = sourceType;
            copy.extra = extra;
            return copy;
        }

        /**
         * Gives every suggestion the case of the typed text: all upper case when the typed text
         * (two letters or more) is, a capital first letter when the typed text starts with one.
         */
        public static void applyCase(final String typed, final ArrayList infos) {
            // Nothing is done unless the typed text starts with an upper-case code point, so
            // lower-case or empty input leaves every suggestion as is.
            if (TextUtils.isEmpty(typed) || !Character.isUpperCase(typed.codePointAt(0))) return;
            // Example: "USA" gives allUpper, so "usa" becomes "USA". "Us" or a single "U" only
            // capitalizes the first letter, so "used" becomes "Used".
            final boolean allUpper = typed.length() > 1 && typed.equals(typed.toUpperCase());
            for (int i = 0; i < infos.size(); i++) {
                // The list is a raw type; any element that is not a SuggestedWordInfo throws
                // ClassCastException here.
                final SuggestedWordInfo info = (SuggestedWordInfo) infos.get(i);
                if (TextUtils.isEmpty(info.word)) continue;
                final String cased = allUpper ? info.word.toUpperCase()
                        : info.word.substring(0, 1).toUpperCase() + info.word.substring(1);
                if (!cased.equals(info.word)) {
                    // Only entries whose text actually changes are replaced, with a new object
                    // from withWord. Entries that already match keep their identity.
                    infos.set(i, info.withWord(cased));
                }
            }
        }

        public SuggestedWordInfo(final String word, final int codePointCount, final int maxDistance, final int kind,
                final Dictionary dictionary, final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence) {
            // Shorthand for an entry with no category or description, no prefix or suffix words,
            // not known, no space after, and priority 1. As a result remainder is the whole word.
            this(word, codePointCount, maxDistance, null, null, kind, dictionary, indexOfTouchPointOfSecondWord, 0, 0,
                    autoCommitFirstWordConfidence, false, false, 1);
        }

        // Index just past the given number of space-separated words, or 0 if there are not that many
        private int getIndexAfterWords(int wordCount) {
            // Counts past wordCount spaces. Example: "new york" with 1 gives 4, the index of "y".
            // It returns 0 when a space is missing or is the last character, so "new " with 1
            // gives 0.
            int index = 0;
            for(int i=1; i<=wordCount; i++) {
                index = word.indexOf(' ', index) + 1;
                if(index == 0 || index >= word.length()) return 0;
            }
            return index;
        }

        /**
         * Same scan as getIndexAfterWords but over any string. applyCasing needs it to split its
         * rebuilt text.
         */
        private static int indexAfterWordsIn(String string, int wordCount) {
            int index = 0;
            for(int i=1; i<=wordCount; i++) {
                index = string.indexOf(' ', index) + 1;
                if(index == 0 || index >= string.length()) return 0;
            }
            return index;
        }

        public final void setDebugInfo(final String debugInfo) {
            // Rejecting null keeps debugInfo non-null, which toString needs for its
            // TextUtils.isEmpty check.
            if (debugInfo == null) {
                throw new NullPointerException("Debug info is null");
            }
            this.debugInfo = debugInfo;
        }

        public final String getDebugInfo() {
            return debugInfo;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(debugInfo)) {
                return word;
            }
            return word + " (" + debugInfo + ")";
        }

        static public void removeDuplicates(final ArrayList<SuggestedWordInfo> suggestions) {
            if (suggestions.size() <= 1) {
                return;
            }
            // The first entry is never removed, because each entry is checked only against the
            // entries before it, so the earliest of any duplicates survives.
            int i = 1;

            for (; i < suggestions.size(); i++) {
                SuggestedWordInfo info = suggestions.get(i);
                for(int j=0; j<i; j++) {
                    SuggestedWordInfo earlier = suggestions.get(j);
                    // First test: remainders that match ignoring case, such as "Paris" after
                    // "paris", drop the later entry. The length comparison is a quick reject
                    // before the lower-casing.
                    if (info.remainder.length() == earlier.remainder.length()
                            && info.remainder.toLowerCase()
                                .equals(earlier.remainder.toLowerCase())) {
                        // Decrementing i makes the loop's i++ revisit the same index, which now
                        // holds the entry that shifted down.
                        suggestions.remove(i--);
                        break;
                    } else if(info.word.length() == earlier.word.length()
                            && (info.word.equals(earlier.word)
                                || info.word.toLowerCase().equals(earlier.word)))
                    {
                        // Second test, reached only when the remainders differ: the whole word
                        // equals the earlier one, or lower-cases exactly to it. So "Cat" after
                        // "cat" is dropped, but "cat" after "Cat" is not.
                        suggestions.remove(i--);
                        break;
                    }
                }
            }
        }
        
        /**
         * Returns true only when the typed-word pass removed something. An empty list returns
         * false without scanning.
         */
        public static boolean removeSelfCompletions(String typedWord, ArrayList<SuggestedWordInfo> suggestions)
        {
            if (suggestions.isEmpty()) return false;
            boolean willAutoCorrect = false;
            if (!TextUtils.isEmpty(typedWord)) {
                // Start -1 makes the scan begin at index 0. Every suggestion whose remainder
                // exactly equals the typed word is removed; for example typed "cat" removes an
                // entry with remainder "cat" but keeps one with "cats".
                if(removeDuplicatesAfter(typedWord, suggestions, -1))
                    willAutoCorrect = true;
            }
            // For each surviving entry, later entries whose remainder equals its whole word are
            // removed. The size is read on every pass because the list shrinks.
            for(int i=0; i<suggestions.size(); i++) {
                SuggestedWordInfo info = suggestions.get(i);
                removeDuplicatesAfter(info.word, suggestions, i);
            }
            return willAutoCorrect;
        }
        
        private static boolean removeDuplicatesAfter(final String word, final ArrayList<SuggestedWordInfo> infos, final int start) {
            boolean ret = false;
            // Removes every entry after start whose remainder equals word, comparing
            // case-sensitively. i advances only when nothing was removed, so consecutive matches
            // are all caught.
            for (int i = start+1; i < infos.size(); ) {
                SuggestedWordInfo info = infos.get(i);
                if (word.equals(info.remainder)) {
                    infos.remove(i);
                    ret = true;
                } else {
                    i++;
                }
            }
            return ret;
        }

        public static void applyCasing(final String incompleteWord, final List<CharSequence> postText,
                                       final ArrayList<SuggestedWordInfo> infos) {
            // Entries are rewritten in place, and only when they have suffix words and a non-null
            // word that does not start with an upper-case letter.
            for(SuggestedWordInfo info : infos) {
                if(info.suffixWordCount > 0 && info.word != null
                        && !(info.word.length() > 0 && Character.isUpperCase(info.word.charAt(0))))
                {
                    StringBuilder rightCased = new StringBuilder();
                    // The remainder's first word gets the typed casing in appendFirstWord, and the
                    // other words are appended unchanged.
                    String[] remainderWords = info.remainder.split(" ");

                    // postText must hold at least one element, because entry 0 is read for every
                    // matching entry. When it equals the marker from Utils.getControlCharOne(),
                    // the prefix rebuild is skipped.
                    if(!postText.get(0).equals(Utils.getControlCharOne())) {
                        if(!TextUtils.isEmpty(info.prefix) && !info.hasSpaceAfter) {
                            // Takes one postText entry per prefix word, from index count-1 down to
                            // 0, so entry 0 ends up last, just before the remainder. Indices past
                            // postText's end are skipped.
                            for(int i = info.prefix.split(" ").length -1; i>=0; i--) {
                                if(i < postText.size())
                                    rightCased.append(postText.get(i)).append(' ');
                            }
                        } else if(info.hasSpaceAfter && info.prefixWordCount > 1) {
                            // Every prefix word except the last is kept, but replaced by the first
                            // postText entry of equal length that matches ignoring case. Only the
                            // first min(postText size, prefix word count) entries are searched.
                            final String[] prefixWords = info.prefix.split(" ");
                            for(int x = 0; x < prefixWords.length -1; x++) {
                                String word = prefixWords[x];
                                int m = Math.min(postText.size(), prefixWords.length);
                                for(int n = 0; n < m; n++) {
                                    final CharSequence seq = postText.get(n);
                                    if(word.length() == seq.length()
                                            && word.toLowerCase().equals(seq.toString().toLowerCase()))
                                    {
                                        word = seq.toString();
                                        break;
                                    }
                                }
                                rightCased.append(word).append(' ');
                            }
                        }
                        // With a space after and at least one prefix word, the typed incomplete
                        // word is placed as its own word before the remainder.
                        if(info.hasSpaceAfter && info.prefixWordCount > 0 && !TextUtils.isEmpty(incompleteWord)) {
                            rightCased.append(incompleteWord).append(" ");
                        }
                        appendFirstWord(incompleteWord, rightCased, remainderWords, info.hasSpaceAfter);

                        for(int j=1; j<remainderWords.length; j++) {
                            rightCased.append(remainderWords[j]).append(' ');
                        }
                    } else {
                        if(info.hasSpaceAfter && info.prefixWordCount > 0 && !TextUtils.isEmpty(incompleteWord)) {
                            rightCased.append(incompleteWord).append(" ");
                        }
                        appendFirstWord(incompleteWord, rightCased, remainderWords, info.hasSpaceAfter);

                        for(int i=1; i<remainderWords.length; i++) {
                            rightCased.append(remainderWords[i]).append(' ');
                        }
                    }
                    // Every append adds a trailing space, and trim removes the last one before the
                    // text is split again.
                    String rightCasedText = rightCased.toString().trim();

                    try {
                        // The rebuilt text is split with the same word counts as in the
                        // constructor. If it has too few words the index is 0 and remainder
                        // becomes the whole rebuilt text.
                        info.remainder = rightCasedText.substring(indexAfterWordsIn(rightCasedText, info.prefixWordCount));
                    } catch (IndexOutOfBoundsException ignored) {/*ignore*/}
                    
                    if(info.prefixWordCount>0) {
                        try {
                            // When there are fewer words than prefixWordCount, the end index is -1
                            // and the exception leaves prefix unchanged.
                            info.prefix = rightCasedText.substring(0, indexAfterWordsIn(rightCasedText, info.prefixWordCount)-1);
                        } catch (IndexOutOfBoundsException ignored) {/*ignored*/}
                    }
                    
                    // If rightCasedText has fewer than suffixWordCount words, the end is -1 and substring
                    // throws, so leadingText keeps its previous value.
                    try {
                        info.leadingText = rightCasedText.substring(0, indexAfterWordsIn(rightCasedText, info.suffixWordCount) - 1);
                    } catch (IndexOutOfBoundsException ignored) {/*ignore*/}
                }
            }
        }
        /**
         * Copies the first suggestion word, upper-casing each character whose position in
         * incompleteWord is upper case. Example: typed "HEl" and word "hello" give "HEllo".
         * Characters past the typed length are kept as is.
         */
        private static void appendFirstWord(final String incompleteWord,
                                            final StringBuilder rightCased,
                                            String[] suggestionWords, boolean hasSpaceAfterUpperBound) {
            if(!TextUtils.isEmpty(incompleteWord) && !hasSpaceAfterUpperBound) {
                for(int x = 0; x < suggestionWords[0].length(); x++) {
                    if(x >= incompleteWord.length()) {
                        rightCased.append(suggestionWords[0].charAt(x));
                    } else if(Character.isUpperCase(incompleteWord.charAt(x))) {
                        rightCased.append(Character.toUpperCase(suggestionWords[0].charAt(x)));
                    } else {
                        rightCased.append(suggestionWords[0].charAt(x));
                    }
                }
                rightCased.append(' ');
            } else {
                // With no typed text, or with a space after, the word is appended unchanged. Both
                // paths end with a space.
                rightCased.append(suggestionWords[0]).append(' ');
            }
        }

        public final String getSource() {
            return source;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final int getRank() {
            return rank;
        }

        public final void setRank(int rank) {
            this.rank = rank;
        }
    }

    /**
     * Shared by EMPTY as its word list.
     */
    private static final ArrayList<SuggestedWordInfo> emptyList = new ArrayList<>(0);

    /**
     * Goes through the six-argument constructor, so selectedIndex is -1. typedWord is null because
     * the list is empty.
     */
    public static final SuggestedWords EMPTY = new SuggestedWords(emptyList,
            null /* rawSuggestions */, false /* typedWordValid */,
            false /* willAutoCorrect */, false /* isPunctuationSuggestions */,
            0 /* inputStyle */);

    public final ArrayList<SuggestedWordInfo> extraWords;
    public final boolean typedWordValid;
    protected final ArrayList<SuggestedWordInfo> words;
    public final boolean willAutoCorrect;
    public final boolean isPrediction;
    public final int inputStyle;
    public final String typedWord;
    public final int selectedIndex;

    // The typed word is the first suggestion, except for input styles 6 and 7
    public SuggestedWords(ArrayList<SuggestedWordInfo> words, ArrayList<SuggestedWordInfo> rawSuggestions,
                          boolean typedWordValid, boolean willAutoCorrect, boolean isPrediction,
                          int inputStyle, int selectedIndex) {
        // words must be non-null, because isEmpty is called on it. Example: inputStyle 6 with a
        // non-empty list gives a null typedWord.
        this(words, rawSuggestions, (!words.isEmpty() && inputStyle != 6 && inputStyle != 7)
                        ? words.get(0).word : null,
                typedWordValid, willAutoCorrect, isPrediction, inputStyle, selectedIndex);
    }

    private SuggestedWords(ArrayList<SuggestedWordInfo> words, ArrayList<SuggestedWordInfo> rawSuggestions,
                          String typedWord, boolean typedWordValid, boolean willAutoCorrect, boolean isPrediction,
                          int inputStyle, int selectedIndex) {
        // Both lists are stored as given without copying, so later changes the caller makes to
        // them show up here.
        this.words = words;
        extraWords = rawSuggestions;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPrediction = isPrediction;
        this.inputStyle = inputStyle;
        this.selectedIndex = selectedIndex;
        this.typedWord = typedWord;
    }

    public SuggestedWords(ArrayList<SuggestedWordInfo> words, ArrayList<SuggestedWordInfo> rawSuggestions,
                          boolean typedWordValid, boolean willAutoCorrect, boolean isPrediction,
                          int inputStyle) {
        this(words, rawSuggestions, typedWordValid, willAutoCorrect, isPrediction, inputStyle, -1);
    }

    public SuggestedWords(SuggestedWords src) {
        // Copies only the lists. The SuggestedWordInfo objects are shared, so applyCasing on one
        // object changes both instances.
        words = src.words != null ? new ArrayList<>(src.words) : null;
        extraWords = src.extraWords != null ? new ArrayList<>(src.extraWords) : null;
        typedWordValid = src.typedWordValid;
        willAutoCorrect = src.willAutoCorrect;
        isPrediction = src.isPrediction;
        inputStyle = src.inputStyle;
        selectedIndex = src.selectedIndex;
        typedWord = src.typedWord;
    }

    public final void insertWord(int index, SuggestedWordInfo word) {
        words.add(index, word);
    }

    public final void addWord(SuggestedWordInfo word) {
        words.add(word);
    }

    public final ArrayList<SuggestedWordInfo> getWords() {
        return words;
    }

    public final boolean isEmpty() {
        return words.isEmpty();
    }

    public final int size() {
        return words.size();
    }

    public String getWord(int index) {
        return words.get(index).word;
    }

    /** The word at index in the case of caseMode (see getFormattedWord). */
    public String getWord(int index, int caseMode) {
        return getFormattedWord(index, caseMode);
    }

    public final String getFormattedWord(int i, int caseMode) {
        // Indices at or past the end give "", but a negative index still throws from get.
        if (i >= words.size()) return "";
        SuggestedWordInfo info = words.get(i);
        String prefix = info.prefix;
        String remainder = info.remainder;
        // Only the remainder is recased; prefix keeps its case. Example: prefix "new", remainder
        // "york" and mode 3 give "new YORK". Modes other than 1, 3, 5 and 7 leave the text as
        // stored.
        switch (caseMode) {
            case 3:
            case 7:
                remainder = remainder.toUpperCase();
                break;
            case 1:
            case 5:
                remainder = StringUtils.capitalizeFirst(remainder);
                break;
        }
        if (TextUtils.isEmpty(prefix))
            return remainder;
        else return prefix + ' ' + remainder;
    }

    public final String getCasedWord(int i, int caseMode) {
        if (i >= words.size()) return "";
        // Returns only the remainder, in the same case modes as getFormattedWord, without the
        // prefix words.
        String word = words.get(i).remainder;
        switch (caseMode) {
            case 1:
            case 5:
                return StringUtils.capitalizeFirst(word);
            case 3:
            case 7:
                return word.toUpperCase();
            default:
                return word;
        }
    }

    public final String getPrefix(int i) {
        if (i >= words.size()) return "";
        SuggestedWordInfo info = words.get(i);
        // Returns leadingText, the words counted by suffixWordCount, not the prefix field.
        if (info != null)
            return info.leadingText;
        else
            return "";
    }

    public final SuggestedWordInfo getInfo(int i) { return words.get(i); }

    public final SuggestedWordInfo removeWord(int i) {
        return words.remove(i);
    }

    public SuggestedWordInfo getWordInfo(int i) {
        return words.get(i);
    }

    @Override
    public String toString() {
        return "SuggestedWords: mTypedWordValid=" + typedWordValid
                + " mWillAutoCorrect=" + willAutoCorrect
                + " mInputStyle=" + inputStyle
                + " words=" + Arrays.toString(words.toArray());
    }

    /** A GIF result shown in the strip; it carries the suggestion it was found for. */
    public static class SuggestedGifInfo extends SuggestedWordInfo {
        /**
         * Calls the full constructor, so remainder, prefix and leadingText are recomputed from the
         * word. Only query and extra are copied of the post-construction fields; score and the
         * flags start at defaults.
         */
        public SuggestedGifInfo(final SuggestedWordInfo info) {
            super(info.word, info.codePointCount, info.maxDistance, info.category, info.description,
                    info.kind, info.dictionary, info.position, info.prefixWordCount, info.suffixWordCount,
                    info.insertionIndex, info.hasSpaceAfter, info.isKnown, info.priority);
            query = info.query;
            setExtra(info.getExtra());
        }
    }

    public final void insert(final int index, final SuggestedWordInfo info) {
        insertWord(index, info);
    }

    public final SuggestedWordInfo remove(final int i) {
        return words.remove(i);
    }

    public final void append(final SuggestedWordInfo info) {
        words.add(info);
    }

    public final ArrayList<SuggestedWordInfo> getSuggestionList() {
        return words;
    }

    public final ArrayList<SuggestedWordInfo> getWordInfoList() {
        return words;
    }

    /** The typed text the suggestion at index stands for: its prefix words, or the typed word. */
    public final String getTypedWord(final int index) {
        final String prefix = getPrefix(index);
        // When the entry has no leading text, this falls back to typedWord, which is null for
        // input styles 6 and 7 or for an empty list.
        return TextUtils.isEmpty(prefix) ? typedWord : prefix;
    }

    /** The part of the suggestion that replaces the composing text, in the strip's case mode. */
    public final String getComposingWord(final int index, final int caseMode) {
        return getCasedWord(index, caseMode);
    }

    public static class SuggestedEmojiInfo extends SuggestedWordInfo {
        public SuggestedEmojiInfo(String word, int score, int maxDistance, String category, String description,
                boolean hasSpaceAfter, boolean isKnown) {
            // Emoji entries use kind 8, a null dictionary, and no prefix or suffix words, so
            // remainder is the whole word. hasDoubleDot stays false.
            super(word, StringUtils.codePointCount(word), maxDistance, category, description,
                    8, null, 0, 0, 0, 0, hasSpaceAfter, isKnown, 1);
            this.score = score;
        }

        /** True when the mapping's description ended in "..", which EmojiMapper strips off. */
        public boolean hasDoubleDot;

        public SuggestedEmojiInfo(String word, int codePointCount, int maxDistance, String category, String description,
                int kind, Dictionary dictionary, int indexOfTouchPointOfSecondWord, int prefixWordCount,
                int suffixWordCount, int autoCommitFirstWordConfidence, boolean hasSpaceAfter, boolean isKnown,
                int priority, boolean hasDoubleDot) {
            super(word, codePointCount, maxDistance, category, description, kind, dictionary,
                    indexOfTouchPointOfSecondWord, prefixWordCount, suffixWordCount, autoCommitFirstWordConfidence,
                    hasSpaceAfter, isKnown, priority);
            this.hasDoubleDot = hasDoubleDot;
        }
    }

    /**
     * A null array throws in the loop. Null entries and entries with null text are skipped, so the
     * result can be shorter than the array.
     */
    public static ArrayList<SuggestedWordInfo> fromCompletions(CompletionInfo[] completions) {
        ArrayList<SuggestedWordInfo> list = new ArrayList<>();

        for (CompletionInfo info : completions) {
            if (info == null) continue;

            CharSequence text = info.getText();
            if (text == null) continue;

            list.add(new SuggestedWordInfo(info));
        }
        return list;
    }

}
