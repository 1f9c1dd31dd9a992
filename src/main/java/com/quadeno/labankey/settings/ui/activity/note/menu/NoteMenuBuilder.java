/*
 * Collects the settings for a note popup menu through chained setters and turns them into a
 * NotePopupMenuView in build. The builder only stores values, and nothing reaches the view until
 * build hands them over and then binds the views.
 */
package com.quadeno.labankey.settings.ui.activity.note.menu;

import android.content.Context;

import com.quadeno.inputmethod.labankey.addon.note.db.Note;

public class NoteMenuBuilder {
    private int layoutRes;
    private Context context;
    private float width;
    private float itemWidth;
    private NotePopupMenuView.NotePopupMenuOnClickListener listener;
    private Note note;
    private int position;
    private boolean hideEdit;

    public final NoteMenuBuilder setContext(Context context) {
        this.context = context;
        return this;
    }
    /**
     * position travels with the note to the listener's edit, pin and colour callbacks.
     */
    public final NoteMenuBuilder setNote(Note note, int position) {
        this.note = note;
        this.position = position;
        return this;
    }

    public final NoteMenuBuilder setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public final NoteMenuBuilder setWidth(float width) {
        this.width = width;
        return this;
    }

    public final NoteMenuBuilder setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    public final NoteMenuBuilder setListener(NotePopupMenuView.NotePopupMenuOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public final NoteMenuBuilder setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
        return this;
    }

    /**
     * Every setter runs before bindViews, because bindViews reads the note, the hide-edit flag and
     * both widths; a null listener leaves the view without one, so its clicks are ignored.
     */
    public final NotePopupMenuView build() {
        NotePopupMenuView menuView = new NotePopupMenuView(context, layoutRes);
        menuView.setListener(listener);
        menuView.setWidth(width);
        menuView.setNote(note, position);
        menuView.setItemWidth(itemWidth);
        menuView.setHideEdit(hideEdit);
        menuView.bindViews();
        return menuView;
    }
}
