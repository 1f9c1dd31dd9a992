/*
 * String set that ignores case: values are lower-cased both when added and when looked up, so
 * "Blue" and "blue" count as one entry.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import java.util.HashSet;

public class SearchActivity$SuggesstionAdapter$CaseAgnosticSet extends HashSet {
    final SearchActivity$SuggesstionAdapter adapter;

    public SearchActivity$SuggesstionAdapter$CaseAgnosticSet(SearchActivity$SuggesstionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean add(Object value) {
        // A value that is not a String fails this cast with a ClassCastException.
        return this.addLowerCase((String)value);
    }

    public final boolean addLowerCase(String value) {
        return super.add(value.toLowerCase());
    }

    @Override
    public boolean contains(Object value) {
        // A value that is not a String is reported as not contained.
        boolean result = value instanceof String ? super.contains(((String)value).toLowerCase()) : false;
        return result;
    }
}
