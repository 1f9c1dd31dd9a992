/*
 * Fluent builder for NotePopupMenuView. Each setter stores a value and returns the builder. build
 * creates the view from layoutId and passes on the listener, the maximum width, the note with its
 * position and the item width. It then calls initViews and finally applies the text size.
 * initViews reads the note's color, so setNote has to be given a note before build.
 */
package com.quadeno.labankey.note.list.menu;

import android.content.Context;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quadeno.labankey.note.db.Note;

public class NoteMenuBuilder {

    private Context context;
    private Note note;
    private int position;
    private int layoutId;
    private float maxWidth;
    private float itemWidth;
    private NotePopupMenuView.NotePopupMenuOnClickListener clickListener;

    public NoteMenuBuilder() {
    }

    public final NoteMenuBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public final NoteMenuBuilder setNote(Note note, int position) {
        this.note = note;
        this.position = position;
        return this;
    }

    public final NoteMenuBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public final NoteMenuBuilder setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public final NoteMenuBuilder setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    /** Text size in pixels for the menu's labels; 0 keeps the layout's size. */
    private float textSize;

    public final NoteMenuBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /** The keyboard list passes its theme; the menu layout is the same for both, so nothing is kept. */
    public final NoteMenuBuilder setDarkTheme(boolean darkTheme) {
        // The theme flag is accepted so that calls can be chained, but build ignores it.
        return this;
    }

    public final NoteMenuBuilder setClickListener( NotePopupMenuView.NotePopupMenuOnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The note and both widths are set before initViews because initViews reads them to check and
     * scroll to the current color. The text size is applied last so it reaches the views the
     * layout inflated.
     */
    public final NotePopupMenuView build() {
        NotePopupMenuView noteQuickMenu = new NotePopupMenuView(context, layoutId);
        noteQuickMenu.setMenuClickListener(clickListener);
        noteQuickMenu.setMaxWidth(maxWidth);
        noteQuickMenu.setNote(note, position);
        noteQuickMenu.setItemWidth(itemWidth);
        noteQuickMenu.initViews();
        // A size of 0 or below keeps the sizes defined in the layout.
        if (textSize > 0) {
            applyTextSize(noteQuickMenu, textSize);
        }
        return noteQuickMenu;
    }

    /**
     * Walks the whole view tree, and every TextView it finds, including buttons, gets the pixel
     * size.
     */
    private static void applyTextSize(View view, float size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextSize(group.getChildAt(i), size);
            }
        }
    }
}
