/*
 * Holds one note row for the keyboard note list and shows the note text in a single text view.
 * Text sizes come from the adapter in pixels. Dark mode is read from the adapter once, when the
 * holder is built, so later changes to the adapter's flag do not recolour existing holders.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;

public class MainKeyboardNoteAdapter$NoteKeyboardViewHolder extends NoteViewHolder {
    public TextView contentView;

    /**
     * textSize is a size in pixels. isNewNote marks the new-note layout, which has two
     * extra labels and an icon.
     */
    public MainKeyboardNoteAdapter$NoteKeyboardViewHolder(MainKeyboardNoteAdapter adapter, View view, final float textSize, final boolean isNewNote) {
        super(view);
        this.contentView = (TextView) view.findViewById(2131362627);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (isNewNote) {
            final TextView textView = (TextView) view.findViewById(2131362646);
            final TextView textView2 = (TextView) view.findViewById(2131362647);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // In dark mode the two labels, the content text and the icon share one colour from
            // resources, while the saved-note layout is never tinted here.
            if (adapter.darkMode) {
                final int color = view.getResources().getColor(2131100450);
                textView.setTextColor(color);
                textView2.setTextColor(color);
                this.contentView.setTextColor(color);
                ((ImageView) view.findViewById(2131362625)).setColorFilter(color);
            }
        }
    }

    @Override
    public void setTitle(final String text) {
        this.contentView.setText(text);
    }

    @Override
    public void reset() {
        // Restores a fixed opaque content colour.
        this.contentView.setTextColor(0xFF222222);
    }
}
