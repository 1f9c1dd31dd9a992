/*
 * Combines several dictionaries into one by keeping them in a copy-on-write list, with null
 * entries dropped at construction. Most correction, span and readiness queries go only to the
 * first member. containsWord checks every member from the last back to the first, while suggestion
 * and gesture queries collect results from each member in list order. An empty collection answers
 * false or null and reports itself neither initialized nor usable. The id and handle exporters
 * read the members in reverse order.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DictionaryCollection extends Dictionary {
    /**
     * Copy-on-write, so the iterator in close walks a snapshot and is not disturbed if the list
     * changes during the loop.
     */
    protected final CopyOnWriteArrayList dictionaries;

    public DictionaryCollection(Dictionary... dictionaries) {
        super("main");
        this.dictionaries = new CopyOnWriteArrayList(dictionaries);
        // Removes every null element, so later loops can cast and call each member without a null
        // check; for example, (a, null, b) leaves (a, b), and index 0 is a.
        this.dictionaries.removeAll(Collections.singleton((Object)null));
    }

    public DictionaryCollection(LinkedList dictionaries) {
        super("main");
        this.dictionaries = new CopyOnWriteArrayList(dictionaries);
        this.dictionaries.removeAll(Collections.singleton((Object)null));
    }


    public final boolean containsWord(String word) {
        // Scans from the last member to the first and stops at the first hit; the order only
        // changes which member is asked, not the result. An empty collection returns false.
        for(int i = this.dictionaries.size() - 1; i >= 0; --i) {
            if (((Dictionary)this.dictionaries.get(i)).containsWord(word)) {
                return true;
            }
        }

        return false;
    }

    public final boolean applyCorrection(CorrectionSession session) {
        // Only the first member is consulted, and the others never apply corrections. isReady,
        // fillSuggestions, getWordsForCorrection, isValidCorrection, isCorrectionOpen and
        // isValidSpan follow the same first-member rule, giving false or null when empty.
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).applyCorrection(session);
    }

    @Override
    public final boolean isInitialized() {
        // True when at least one non-null member remained after construction; the members' own
        // state is not checked.
        return !this.dictionaries.isEmpty();
    }

    public final boolean isReady() {
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).isReady();
    }

    public final boolean fillSuggestions(WordComposer wordComposer, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, float[] editDistances, CorrectionSession session) {
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).fillSuggestions(wordComposer, prevWordsInfo, settingsValuesForSuggestion, editDistances, session);
    }

    public final ArrayList getWordsForCorrection(BooleanRef includesCorrectionsRef, CorrectionSession session) {
        return this.dictionaries.isEmpty()?null:((Dictionary)this.dictionaries.get(0)).getWordsForCorrection(includesCorrectionsRef, session);
    }

    @Override
    public ArrayList getSuggestionsForGesture(final GestureDetector gestureDetector, final long suggestionRequestVersion) {
        if(this.dictionaries.isEmpty()) {
            return null;
        } else {
            ArrayList list = new ArrayList();
            for(int i = 0, n = this.dictionaries.size(); i < n; ++i) {
                // Every member is asked, so a member that keeps the base behavior throws
                // UnsupportedOperationException and aborts the whole call. Null or empty results
                // are skipped, and the returned list is new, non-null and in member order.
                ArrayList suggestions = ((Dictionary)this.dictionaries.get(i)).getSuggestionsForGesture(gestureDetector, suggestionRequestVersion);
                if(suggestions != null && suggestions.size() > 0) {
                    list.addAll(suggestions);
                }
            }

            return  list;
        }
    }

    @Override
    public final ArrayList getSuggestions(final TaskSync gestureStrokeDrawingPoints, final WordComposer wordComposer, final PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, final SettingsValuesForSuggestion settingsValuesForSuggestion, final int suggestionCountInStripDisplay, final float[] additionalFeaturesOptional, final boolean sessionType, final long inputStyleIfGesture, final String keepAutoTextWithIgnoredSuggestion, final boolean dbgAutoReplacementHint) {
        if(this.dictionaries.isEmpty()) {
            return null;
        } else {
            // If the first member's list is non-null, it becomes the result itself, and the other
            // members' results are appended to that same list object in order. For example, if the
            // first returns [a], the second null and the third [b, c], the result is [a, b, c].
            Object suggestions = ((Dictionary)this.dictionaries.get(0)).getSuggestions(gestureStrokeDrawingPoints, wordComposer, prevWordsInfo, proximityInfo, settingsValuesForSuggestion, suggestionCountInStripDisplay, additionalFeaturesOptional, sessionType, inputStyleIfGesture, keepAutoTextWithIgnoredSuggestion, dbgAutoReplacementHint);
            if(suggestions == null) {
                // A null first result is replaced so the appends below have a target; the result
                // is therefore non-null whenever there is at least one member.
                suggestions = new ArrayList();
            }

            for(int i = 1, n = this.dictionaries.size(); i < n; ++i) {
                ArrayList arrayList = ((Dictionary)this.dictionaries.get(i)).getSuggestions(gestureStrokeDrawingPoints, wordComposer, prevWordsInfo, proximityInfo, settingsValuesForSuggestion, suggestionCountInStripDisplay, additionalFeaturesOptional, sessionType, inputStyleIfGesture, keepAutoTextWithIgnoredSuggestion, dbgAutoReplacementHint);
                if(arrayList != null) {
                    ((ArrayList)suggestions).addAll(arrayList);
                }
            }

            return (ArrayList)suggestions;
        }
    }

    public final boolean isValidCorrection(CorrectionSession session) {
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).isValidCorrection(session);
    }

    public final boolean isCorrectionOpen(CorrectionSession session) {
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).isCorrectionOpen(session);
    }

    @Override
    public final boolean isUsable() {
        return !this.dictionaries.isEmpty();
    }

    @Override
    public void prepareGestureSuggestions(final GestureDetector gestureDetector, final PrevWordsInfo prevWordsInfo, final SettingsValuesForSuggestion settingsValuesForSuggestion) {
        if(!this.dictionaries.isEmpty()) {
            // Every member gets to prepare, unlike the first-member-only queries above.
            for(int i = 0, n = this.dictionaries.size(); i < n; ++i) {
                ((Dictionary)this.dictionaries.get(i)).prepareGestureSuggestions(gestureDetector, prevWordsInfo, settingsValuesForSuggestion);
            }
        }

    }

    public final void close() {
        // Closes each member in list order; the members stay in the list after closing.
        Iterator i = this.dictionaries.iterator();

        while(i.hasNext()) {
            ((Dictionary)i.next()).close();
        }

    }

    public final boolean isValidSpan(long srcStart, int spanStart, int spanEnd, int onAddPressed, int onRemovePressed, int onAddMarked) {
        // Arguments are forwarded by position; the parameter names differ from the base
        // declaration, but the order is the same.
        return this.dictionaries.isEmpty()?false:((Dictionary)this.dictionaries.get(0)).isValidSpan(srcStart, spanStart, spanEnd, onAddPressed, onRemovePressed, onAddMarked);
    }

    public final long[] getNgramIds() {
        ArrayList list = new ArrayList();

        // Casts each member to ReadOnlyBinaryDictionary and keeps ids other than -1, walking from
        // the last member to the first, so the array lists them in reverse member order: members
        // with ids 5, -1 and 7 give {7, 5}.
        for (int i = this.dictionaries.size() - 1; i >= 0; --i) {
            ReadOnlyBinaryDictionary dictionary = (ReadOnlyBinaryDictionary) this.dictionaries.get(i);
            long l = dictionary.getNgramId();
            if (l != -1L) list.add(l);
        }

        // Null rather than an empty array when no member has an id.
        if (list.isEmpty()) return null;
        long[] rs = new long[list.size()];
        // Copies index for index, so the reversed order built by the loop above is kept.
        for (int i = list.size() - 1; i >= 0; --i) {
            rs[i] = (Long) list.get(i);
        }

        return rs;
    }

    /** The native handles of the members, newest first (0 for a closed one). */
    public final long[] getNativeHandles() {
        final long[] handles = new long[this.dictionaries.size()];
        // j counts up while i counts down, so handles[0] belongs to the last member, and a member
        // that is not a ReadOnlyBinaryDictionary gets 0. For example, members (binary with handle
        // 10, other) give {0, 10}; the array length equals the member count.
        for (int i = this.dictionaries.size() - 1, j = 0; i >= 0; --i, ++j) {
            final Object dictionary = this.dictionaries.get(i);
            handles[j] = dictionary instanceof ReadOnlyBinaryDictionary
                    ? ((ReadOnlyBinaryDictionary) dictionary).getNativeHandle() : 0L;
        }
        return handles;
    }

    public final long[] getHandles() {
        // Alias that returns the same freshly built array as getNativeHandles.
        return getNativeHandles();
    }
}
