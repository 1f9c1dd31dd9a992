/*
 * Holds a suggestion row whose inflated root must itself be a TextView, since it is cast directly.
 */
package com.quadeno.labankey.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class SuggestSpellingViewHolder extends RecyclerView.ViewHolder {
	TextView textView;

	public SuggestSpellingViewHolder(View item) {
		super(item);
		textView = (TextView) item;
	}
}
