/*
 * Settings-screen banner image descriptor; the no-argument form starts with null md5 and url and
 * event id 0.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event.image;

public class NoteEventSettingsBanner extends NoteEventImage {
    public NoteEventSettingsBanner() {
        super(null, null, 0);
    }

    public NoteEventSettingsBanner(String md5, String url, long eventId) {
        super(md5, url, eventId);
    }
}
