/*
 * Shows one note event as a keyboard add-on panel and returns to the note add-on when its exit key
 * is tapped. createView builds the view and gives it the event, so attachListener and
 * detachListener must come after it because both dereference noteView.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.event.NoteEventView;

public class KeyboardNoteEvent extends KeyboardAddOn implements View.OnClickListener {
    private NoteEvent noteEvent;
    private NoteEventView noteView;

    private KeyboardNoteEvent() {
        //hide constructor
    }

    public KeyboardNoteEvent(NoteEvent noteEvent) {
        this.noteEvent = noteEvent;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with attachToRoot false leaves attaching to the caller; the layout root must
        // be a NoteEventView or the cast throws.
        noteView = (NoteEventView) inflater.inflate(R.layout.layout_note_event, container, false);
        AddOnUtils.setupView(container.getContext(), noteView, false);
        noteView.setNoteEvent(noteEvent);
        noteView.findViewById(R.id.exit_key).setOnClickListener(this);
        return noteView;
    }

    @Override
    public final void attachListener(AddOnActionListener actionListener, EditorInfo attribute) {
        super.attachListener(actionListener, attribute);
        // The view gets the same listener, so its own actions reach the keyboard.
        noteView.setActionListener(actionListener);
    }

    @Override
    public final void detachListener() {
        super.detachListener();
        noteView.release();
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new KeyboardNote through the inherited listener field, replacing this
        // add-on as the active one.
        actionListener.setActiveAddOn(new KeyboardNote());
    }
}
