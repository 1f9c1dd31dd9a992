/*
 * Event with type code 0 whose isVisible always returns true, whatever the hidden flag says.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event;

public class NoteAllTimeEvent extends NoteEvent {

    public NoteAllTimeEvent() {
        this.type = 0;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
