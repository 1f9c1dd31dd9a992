/*
 * Event that is active only until it is seen; setSeen(true) or setClicked(true) turns it off.
 */
package com.quadeno.labankey.note.db.event;

/**
 * Class note event one tap.
 */
public class NoteOneTapEvent extends NoteEvent {

    public NoteOneTapEvent() {
        setType(NoteEvent.TYPE_ONE_TAP);
    }

    @Override
    public final boolean isActive() {
        return !isSeen();
    }
}
