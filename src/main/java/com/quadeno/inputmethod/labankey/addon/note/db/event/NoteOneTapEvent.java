/*
 * Event with type code 1 that is visible only while its hidden flag is false.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event;

public class NoteOneTapEvent extends NoteEvent {

    public NoteOneTapEvent() {
        this.type = 1;
    }

    @Override
    public final boolean isVisible() {
        return !hidden;
    }
}
