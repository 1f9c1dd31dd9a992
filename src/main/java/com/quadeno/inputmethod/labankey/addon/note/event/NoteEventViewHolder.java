/*
 * Shrinks one note event text so its widest line fits the cell width, and centres the text when it
 * already fits. The adapter sets the usable width once per holder through setAvailableWidth, and
 * bindFittedText uses that width on every bind.
 */
package com.quadeno.inputmethod.labankey.addon.note.event;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

public class NoteEventViewHolder extends RecyclerView.ViewHolder {
    private int availableWidth;
    private TextView textView;
    private float baseTextSize;

    public NoteEventViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_note_event);
        textView.setIncludeFontPadding(false);

        baseTextSize = itemView.getContext().getResources().getDimension(R.dimen.emoji_inapp_item_font_size);
    }

    public void setAvailableWidth(int itemWidth) {
        availableWidth = itemWidth
                - textView.getResources().getDimensionPixelSize(R.dimen.note_event_text_paddingHorizontal)
                - textView.getResources().getDimensionPixelSize(R.dimen.note_event_rv_paddingHorizontal);
    }

    public void bindFittedText(String text) {
        // Null or empty text skips all sizing and only clears the view, so it does not keep what
        // it showed before.
        if (TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }

        // Scale and size go back to the base values first, because a recycled holder may still
        // carry the smaller size of an earlier text, which would skew the measurement below.
        textView.setTextScaleX(1f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

        String[] items = text.split("\n");
        Paint textPaint = textView.getPaint();
        float textWidth;

        float longestText;

        float maxTextFontWidth = 0;
        String textWithMaxWidth = "";

        // Measures each line at the base size and keeps the widest one; empty lines count as zero
        // width.
        for (String item : items) {
            textWidth = !TextUtils.isEmpty(item) && textPaint != null ? textPaint.measureText(item) : 0;
            if (textWidth > maxTextFontWidth) {
                maxTextFontWidth = !TextUtils.isEmpty(item) && textPaint != null ? textPaint.measureText(item) : 0;
                textWithMaxWidth = item;
            }
        }

        textPaint = textView.getPaint();

        longestText = !TextUtils.isEmpty(textWithMaxWidth) && textPaint != null ? textPaint.measureText(textWithMaxWidth) : 0;

        //subtract 6.5% to make sure text isn't too big
        float scale = Math.min(availableWidth / longestText - 0.065f, 1);
        int paddingVertical = textView.getResources().getDimensionPixelSize(R.dimen.note_event_text_paddingHorizontal);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);

        // A left padding of half the spare width centres the widest line: 300 available and 200
        // measured gives 50 pixels. Text that overflows gets the same padding on all sides
        // instead.
        if (availableWidth > longestText)
            textView.setPadding((int) ((availableWidth - longestText) / 2), paddingVertical, 0, paddingVertical);
        else {
            textView.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingVertical);
        }

        if (textView != null) {
            textView.setText(text);
        }
    }
}
