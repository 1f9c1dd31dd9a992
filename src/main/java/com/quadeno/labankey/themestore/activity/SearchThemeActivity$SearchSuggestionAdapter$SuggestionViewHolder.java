/*
 * Base row holder for the suggestion list. bind stores the row position, shows the suggestion
 * text, and when the activity has a non-empty query, marks every match of each query word in bold
 * dark blue. Words are matched after lower-casing and accent stripping. The row's click listener
 * is replaced on each bind and carries the full suggestion text.
 */
package com.quadeno.labankey.themestore.activity;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.utils.Utils;

import java.util.Locale;

class SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stays -1 until the first bind; the history delete callback removes the row at this index.
     */
    protected int position = -1;
    protected TextView textView;
    final SearchThemeActivity$SearchSuggestionAdapter adapter;

    public SearchThemeActivity$SearchSuggestionAdapter$SuggestionViewHolder(SearchThemeActivity$SearchSuggestionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The background is cleared and the view forced visible when the holder is built.
        itemView.setBackground(null);
        itemView.setVisibility(View.VISIBLE);
        textView = itemView.findViewById(R.id.suggestion_row_text_view);
    }

    void bind(int position, final String text) {
        this.position = position;
        if(TextUtils.isEmpty(adapter.activity.queryText)) {
            textView.setText(text);
        } else {
            TextView label = textView;
            SearchThemeActivity activity = adapter.activity;
            // Highlight every occurrence of each query word, compared in lower case without accents
            String prefix = activity.queryText;
            SpannableString textToShow = new SpannableString(text);
            if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(text)) {
                String fixedPrefix = Utils.stripVietnameseAccents(prefix.toLowerCase(Locale.getDefault()));

                String[] prefixTokens = null;
                if (!TextUtils.isEmpty(fixedPrefix)) {
                    // Runs of whitespace collapse to one space before splitting, so a query such
                    // as "hoa  do" gives the tokens "hoa" and "do"; a leading space still yields
                    // an empty first token, which is skipped below.
                    fixedPrefix = fixedPrefix.replaceAll("\\s+", " "); // This replace all whitespaces with normal space
                    prefixTokens = fixedPrefix.split(" ");
                }

                int labelLength = text.length();
                // Match indices are found in this normalized copy but applied as spans to the
                // original text, so the two are relied on to line up character for character.
                String fixedLabel = Utils.stripVietnameseAccents(text.toLowerCase(Locale.getDefault()));
                for (String token : prefixTokens) {
                    if (!TextUtils.isEmpty(token)) {
                        int tokenLength = token.length();
                        int lastSearchIndex = 0;
                        // Each search resumes just past the previous match. For the label "hoa
                        // hoa" and token "hoa": i=0 finds 0, span 0–3; i=3 finds 4, span 4–7; i=7
                        // exceeds 7−3=4, so the loop ends. A miss (-1) also ends it.
                        for (int i = 0; i <= labelLength - tokenLength && lastSearchIndex >= 0; i = lastSearchIndex + tokenLength) {
                            lastSearchIndex = fixedLabel.indexOf(token, i);
                            if (lastSearchIndex > -1) {
                                textToShow.setSpan(new StyleSpan(Typeface.BOLD), lastSearchIndex, lastSearchIndex + tokenLength, 0);
                                textToShow.setSpan(new ForegroundColorSpan(activity.getResources().getColor(android.R.color.holo_blue_dark)), lastSearchIndex, lastSearchIndex + tokenLength, 0);
                            }
                        }
                    }
                }
            }
            label.setText(textToShow, TextView.BufferType.SPANNABLE);
        }

        // Clicking passes the whole suggestion text, not the typed query, with
        // KIND_EXECUTE_SEARCH.
        itemView.setOnClickListener(new ActionClickListener(ActionClickListener.KIND_EXECUTE_SEARCH, this, text));
    }
}
