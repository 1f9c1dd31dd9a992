/*
 * Shows one note event in a keyboard add-on view. The event is fixed at construction and pushed
 * into the view by createView, which must run before attachListener and detachListener because
 * both use that view. Tapping the one clickable child opens a KeyboardNote add-on through the
 * listener.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventView;

public class KeyboardNoteEvent extends KeyboardAddOn implements View.OnClickListener {
    private NoteEventView eventView;
    private NoteEvent noteEvent;

    public KeyboardNoteEvent(NoteEvent event) {
        super();
        noteEvent = event;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        eventView = (NoteEventView) inflater.inflate(2131558586, viewGroup, false);
        AddOnUtils.setupView(viewGroup.getContext(), eventView, false);
        eventView.setNoteEvent(noteEvent);
        // Only this child gets the click handler, and onClick does not check which view was
        // tapped.
        eventView.findViewById(2131361985).setOnClickListener(this);
        return eventView;
    }

    @Override
    public void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        eventView.setListener(listener);
    }

    @Override
    public void detachListener() {
        eventView.clearListener();
    }

    @Override
    public void onClick(View view) {
        // A new KeyboardNote is created on every tap, and the event itself is not passed on.
        listener.onAddOnAttached(new KeyboardNote());
    }
}
