package com.quadeno.labankey.note.db.event.image;

/**
 * Class note event image.
 */

public class NoteEventBanner extends NoteEventImage {

    /**
     * No-argument form is what NoteEvent creates before fromJson fills it.
     */
    public NoteEventBanner() {
        // Empty constructor
    }

    public NoteEventBanner(long eventId, String url, String md5) {
        super(eventId, url, md5);
    }
}
