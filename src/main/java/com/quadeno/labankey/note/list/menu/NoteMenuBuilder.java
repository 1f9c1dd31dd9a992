package com.quadeno.labankey.note.list.menu;

import android.content.Context;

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

    public final NoteMenuBuilder setClickListener( NotePopupMenuView.NotePopupMenuOnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Context and layoutId are needed first, since the constructor inflates the layout. The note,
     * position, widths and listener must be set before initViews, which reads the note's color and
     * the widths to check and scroll to the selected swatch.
     */
    public final NotePopupMenuView build() {
        NotePopupMenuView noteQuickMenu = new NotePopupMenuView(context, layoutId);
        noteQuickMenu.setMenuClickListener(clickListener);
        noteQuickMenu.setMaxWidth(maxWidth);
        noteQuickMenu.setNote(note, position);
        noteQuickMenu.setItemWidth(itemWidth);
        noteQuickMenu.initViews();
        return noteQuickMenu;
    }
}
