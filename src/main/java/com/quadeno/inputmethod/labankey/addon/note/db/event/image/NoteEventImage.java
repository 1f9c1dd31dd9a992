/*
 * Base descriptor for an event image: a url, its md5 and the owning event id, all changeable
 * through setters. The constructor takes md5 before url, so positional callers must keep that
 * order. NoteEvent.fromJson fills these fields through the setters.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event.image;

abstract public class NoteEventImage {
    protected String url, md5;
    protected long eventId;

    public NoteEventImage(String md5, String url, long eventId) {
        this.eventId = eventId;
        this.md5 = md5;
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final long getEventId() {
        return eventId;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }
}
