package com.quadeno.labankey.note.db.event.image;

/**
 * An image of a note event (banner, icon or settings banner): where to download it, the md5 that
 * checks the download, and the event it belongs to. Fields start null / 0 until set.
 */
public abstract class NoteEventImage {
    protected String url;
    protected String md5;
    protected long eventId;

    public NoteEventImage() {
    }

    public NoteEventImage(long eventId, String url, String md5) {
        this.eventId = eventId;
        this.url = url;
        this.md5 = md5;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final long getEventId() {
        return eventId;
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
