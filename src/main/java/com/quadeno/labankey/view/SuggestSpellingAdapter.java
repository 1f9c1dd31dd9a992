/*
 * Adapter for one mistake's suggestion list: rows are the suggestions followed by the quoted
 * original word, and selectSuggestion stores a chosen row index in popup.results, rebuilds the
 * corrected text and closes the panel.
 */
package com.quadeno.labankey.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class SuggestSpellingAdapter extends RecyclerView.Adapter {
	final SpellCheckPopup popup;
    private SpellingCheckerResult result;
	/**
	 * Index of the mistake in popup.results, not a row position.
	 */
	private int position;

	public SuggestSpellingAdapter(SpellCheckPopup spellCheckPopup, SpellingCheckerResult result, int position) {
		this.popup = spellCheckPopup;
		this.result = result;
		this.position = position;
	}

	public static void selectSuggestion(SuggestSpellingAdapter adapter, int index) {
		SpellCheckPopup popup = adapter.popup;
		// The row index doubles as the selection index, so the last row (index equal to
		// suggestions.length) selects the original word.
		popup.results.get(adapter.position).setSelectedIndex(index);
		SpellCheckPopup.updateCorrectedText(popup);
		popup.suggestionPanel.setVisibility(View.GONE);
	}

    @Override
	public final int getItemCount() {
		// One extra row for keeping the original word.
		return result.suggestions.length + 1;
	}

    @Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SuggestSpellingViewHolder viewHolder = (SuggestSpellingViewHolder) holder;
		if (position == result.suggestions.length) {
			viewHolder.textView.setText("\"" + result.originalWord + "\"");
		} else {
			viewHolder.textView.setText(result.suggestions[position]);
		}
		// Each row gets a listener carrying this adapter and its row position.
		viewHolder.textView.setOnClickListener(new SuggestionClickListener(this, position));
	}

    @NonNull
    @Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SuggestSpellingViewHolder(LayoutInflater.from(popup.context)
				.inflate(R.layout.spell_suggestion_item, parent, false));
	}
}
