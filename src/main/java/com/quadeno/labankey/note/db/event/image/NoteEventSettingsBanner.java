package com.quadeno.labankey.note.db.event.image;

/**
 * Class note event image.
 */

public class NoteEventSettingsBanner extends NoteEventImage {

    /**
     * No-argument form is what NoteEvent creates before fromJson fills it.
     */
    public NoteEventSettingsBanner() {
        // Empty constructor
    }

    public NoteEventSettingsBanner(long eventId, String url, String md5) {
        super(eventId, url, md5);
    }
}
