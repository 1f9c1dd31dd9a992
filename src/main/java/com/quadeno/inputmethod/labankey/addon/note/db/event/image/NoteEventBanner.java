/*
 * Banner image descriptor; the no-argument form starts with null md5 and url and event id 0.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event.image;

public class NoteEventBanner extends NoteEventImage {
    public NoteEventBanner() {
        super(null, null, 0);
    }

    public NoteEventBanner(String md5, String url, long eventId) {
        super(md5, url, eventId);
    }
}
