/*
 * Icon image of a note event; the no-argument form starts with null md5 and url and event id 0
 * until fromJson sets them.
 */
package com.quadeno.labankey.note.db.event.image;

import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventImage;

/**
 * Class note event image.
 */

public class NoteEventIcon extends NoteEventImage {

    public NoteEventIcon() {
        // Empty constructor
        super(null, null, 0);
    }

    public NoteEventIcon(long eventId, String md5, String url) {
        super(md5, url, eventId);
    }
}
