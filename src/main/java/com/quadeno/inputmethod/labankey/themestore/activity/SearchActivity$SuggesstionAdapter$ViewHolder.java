/*
 * Holds references to a suggestion row's icon, action icon and title views.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.widget.ImageView;
import android.widget.TextView;

class SearchActivity$SuggesstionAdapter$ViewHolder {
    final SearchActivity$SuggesstionAdapter adapter;
    ImageView actionIcon;
    ImageView icon;
    TextView title;

    private SearchActivity$SuggesstionAdapter$ViewHolder(SearchActivity$SuggesstionAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one so that
     * package code can create a holder.
     */
    SearchActivity$SuggesstionAdapter$ViewHolder(SearchActivity$SuggesstionAdapter adapter, byte unused) {
        this(adapter);
    }
}
