/*
 * Holds the views of one note row and fills them as NoteAdapter asks: title text, timestamp text,
 * click and long-click listeners, and a search excerpt with the match colored in highlightColor.
 * The menu button gets the click listener, while the whole row gets the long click that starts
 * dragging. onItemSelected nudges the row when a drag begins.
 */
package com.quadeno.labankey.settings.ui.activity.note;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;

public class NoteItemViewHolder extends NoteViewHolder {
    private View menuButton;
    private TextView titleView;
    private TextView dateView;
    /**
     * Set by NoteAdapter.onCreateViewHolder right after construction and used for the search-match
     * span.
     */
    protected int highlightColor;

    public NoteItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.note_item_title_tv);
        dateView = itemView.findViewById(R.id.note_item_content_tv);
        menuButton = itemView.findViewById(R.id.note_item_btn);
    }

    @Override
    public void onItemClear() {
    }

    @Override
    public void onItemSelected() {
        // translationXBy and translationYBy add 15 px to the current offset over 150 ms, so the
        // move is relative, not absolute.
        itemView.animate().setInterpolator(new LinearInterpolator()).setDuration(150L).translationXBy(15).translationYBy(15).start();
    }

    @Override
    public void bindTitle(String title) {
        // Writes into note_item_content_tv, which the adapter fills with the formatted time.
        if (dateView != null) {
            dateView.setText(title);
        }
    }

    @Override
    public void bindData(View.OnLongClickListener longClickListener) {
        itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        // Only the menu button gets this click. Its id is what makes showNoteMenu open the popup.
        menuButton.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void bind(String searchQuery, String content) {
        // Both strings are lowercased so the match ignores case. queryIndex is -1 when the query
        // is absent.
        final String lowerCaseContent = content.toLowerCase();
        final String lowerCaseQuery = searchQuery.toLowerCase();
        final int queryIndex = lowerCaseContent.indexOf(lowerCaseQuery);
        if (content.length() >= 50) {
            // Long content: show only a window of text around the match
            final int substringQueryLength = 50;
            if (queryIndex < content.length() && queryIndex >= 0) {
                // Example: with 100 chars of content and a 3-char query at 40, startIndex is
                // max(0, 40 - 25 + 3) = 18 and endIndex is min(40 + 53 / 2, 100) = 66.
                int startIndex = Math.max(0, queryIndex - substringQueryLength / 2 + searchQuery.length());
                int endIndex = Math.min(queryIndex + (substringQueryLength + searchQuery.length()) / 2, content.length());
                // Near the start, the window is extended at the end instead. A 3-char query at 5
                // gives startIndex 0 and adds (1 + 50) / 2 - 5 = 20 to endIndex.
                int startExpansionLength = Math.max(0, (searchQuery.length() / 2 + substringQueryLength) / 2 - queryIndex);
                endIndex += startExpansionLength;
                String displayContent = content.substring(Math.min(startIndex, content.length()),
                        Math.min(endIndex, content.length()));
                // The ellipsis appears only when the match lies past index 16 (50 / 3) and text
                // was cut at the front, as with the match at 40 and start 18.
                if (queryIndex > substringQueryLength / 3 && startIndex > 0) {
                    displayContent = "…" + displayContent;
                }
                // Searched again because the cut and the leading ellipsis shift the match's
                // offset.
                int startNewQueryIndex = displayContent.toLowerCase().indexOf(lowerCaseQuery.toLowerCase());
                SpannableString spannableString = new SpannableString(displayContent);
                if (startNewQueryIndex != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), startNewQueryIndex,
                            startNewQueryIndex + searchQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(spannableString);
            }
        } else {
            // Short content is shown whole, with the match colored in place.
            if (queryIndex >= 0) {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), queryIndex, queryIndex + searchQuery.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableString);
            }
        }
    }

    @Override
    public void reset() {
        // Both text views go back to this opaque ARGB color.
        int defaultColor = 0xff222222;
        titleView.setTextColor(defaultColor);
        dateView.setTextColor(defaultColor);
    }
}
