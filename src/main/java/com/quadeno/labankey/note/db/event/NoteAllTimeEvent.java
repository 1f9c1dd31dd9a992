package com.quadeno.labankey.note.db.event;

/**
 * Note event that is active all the time.
 */
public class NoteAllTimeEvent extends NoteEvent {

    /**
     * Type is fixed at construction, so fromType and getType stay in agreement.
     */
    public NoteAllTimeEvent() {
        super();
        setType(NoteEvent.TYPE_ALL_TIME);
    }

    /**
     * Always active, whatever the seen flag says.
     */
    @Override
    public final boolean isActive() {
        return true;
    }
}
