/*
 * Holds the search list's no-result row. It fills the text view once, at construction, with the
 * empty-search message read through the fragment's activity, so that activity must already be set
 * when this holder is created.
 */
package com.quadeno.labankey.themestore.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class SearchFragment$SearchNotFoundVH extends RecyclerView.ViewHolder {
    final SearchFragment fragment;

    public SearchFragment$SearchNotFoundVH(SearchFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        TextView textView = v.findViewById(R.id.text);
        textView.setText(fragment.activity.getString(R.string.search_empty));
    }
}
