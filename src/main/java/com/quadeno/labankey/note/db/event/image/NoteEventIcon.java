package com.quadeno.labankey.note.db.event.image;

/**
 * Class note event image.
 */

public class NoteEventIcon extends NoteEventImage {

    /**
     * No-argument form is what NoteEvent creates before fromJson fills it.
     */
    public NoteEventIcon() {
        // Empty constructor
    }

    public NoteEventIcon(long eventId, String url, String md5) {
        super(eventId, url, md5);
    }
}
