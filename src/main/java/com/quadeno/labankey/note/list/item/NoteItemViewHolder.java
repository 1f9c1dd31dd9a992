/*
 * Binds a note row: it sets the title and subtitle, attaches the click and long-click listeners,
 * and plays the drag-selection animation. highlightText replaces the title with the note's text
 * and colors the first case-insensitive match of the search query. For text of 50 characters or
 * more it shows only a window of roughly 50 characters around the match. The color comes from
 * setHighlightColor, so that setter should run before highlightText, because the field defaults to
 * 0.
 */
package com.quadeno.labankey.note.list.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.quadeno.labankey.settings.ui.activity.note.helper.ItemTouchHelperViewHolder;

public class NoteItemViewHolder extends NoteViewHolder implements ItemTouchHelperViewHolder {
    private View clickableView;
    private TextView titleView;
    private TextView subtitleView;
    private int highlightColor;

    public NoteItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.noteTitle);
        subtitleView = (TextView) itemView.findViewById(R.id.noteContent);
        clickableView = itemView.findViewById(R.id.clickable_view);
    }

    @Override
    public final void highlightText(String searchQuery, String sourceText) {
        SpannableString spString = null;
        // Both strings are lower-cased, so the match ignores case. The result is -1 when the query
        // is absent.
        int startPos = sourceText.toLowerCase().indexOf(searchQuery.toLowerCase());
        // For long text with no match, nothing is set and the title keeps its earlier text.
        if (sourceText.length() >= 50) {
            if (startPos < sourceText.length() && startPos >= 0) {
                //extract 50 characters contains text need to highlight
                int subtitleStartPos = Math.max(0, startPos + searchQuery.length() - 25);
                int subtitleEndPos = Math.min(startPos + (searchQuery.length() + 50) / 2, sourceText.length());
                // The extra length widens the window when the match is near the start. Example: a
                // 4-character query at index 5 gives start max(0, 5+4-25) = 0 and end min(5+27,
                // len) = 32, plus max(0, 26-5) = 21, so the window is 0 to 53. At index 100 the
                // start is 79, the end is 127, and nothing is added.
                subtitleEndPos += Math.max(0, (searchQuery.length() / 2 + 50) / 2 - startPos);
                subtitleStartPos = Math.min(subtitleStartPos, sourceText.length());
                subtitleEndPos = Math.min(subtitleEndPos, sourceText.length());
                String start = sourceText.substring(subtitleStartPos, subtitleEndPos);
                // An ellipsis is added only when text before the window is cut off and the match
                // is past index 16.
                if (startPos > 16 && subtitleStartPos > 0) {
                    start = Character.toString('\u2026') + start;
                }
                // Search again inside the window, because the offsets change after cutting and
                // after adding the ellipsis. If the match is not found, the text is shown with no
                // span.
                startPos = start.toLowerCase().indexOf(searchQuery.toLowerCase());
                spString = new SpannableString(start);
                if (startPos != -1) {
                    spString.setSpan(new ForegroundColorSpan(highlightColor), startPos, startPos + searchQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(spString);
            }
        } else {
            // Short text is shown whole with the match colored. If there is no match, the title is
            // left unchanged.
            if (startPos >= 0) {
                spString = new SpannableString(sourceText);
                spString.setSpan(new ForegroundColorSpan(highlightColor), startPos, startPos + searchQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spString);
            }
        }
    }

    @Override
    public final void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    public final void setSubtitle(String subtitle) {
        if (subtitleView != null)
            subtitleView.setText(subtitle);
    }

    @Override
    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    @Override
    public final void setOnItemClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored, so any listener set earlier stays on the clickable view.
        if (clickListener != null)
            clickableView.setOnClickListener(clickListener);
    }

    @Override
    public final void setOnItemLongClickListener(View.OnLongClickListener longClickListener) {
        // Unlike the click setter, null is passed through here and clears the long-click listener.
        itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public final void onItemSelected() {
        // The row moves 15 px right and 15 px down over 150 ms while it is being dragged.
        itemView.animate().setInterpolator(new LinearInterpolator()).setDuration(150).translationXBy(15.0f).translationYBy(15.0f).start();
    }

    @Override
    public final void setTextColor(int textColor) {
        // The base hook runs first, then both text views take the color.
        super.setTextColor(textColor);
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
    }
}
