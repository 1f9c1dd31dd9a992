/*
 * Plain holder for one clipboard row; pinned and demo are ints, as in the table's INTEGER columns,
 * and deleteUnpinnedBefore treats only 0 as unpinned.
 */
package com.quadeno.inputmethod.labankey.addon.note.db;

public class NoteClipboard {

    private long id;
    private String content;
    private long time;
    private int pinned;
    private int demo;

    /**
     * Used by ClipboardDb.fromCursor, which sets every field from the row.
     */
    NoteClipboard() {}

    /**
     * id stays 0 until the clip is read back from the database, so update on such an object
     * matches no stored row.
     */
    public NoteClipboard(String content, long time) {
        this.content = content;
        this.time = time;
        this.pinned = 0;
        this.demo = 0;
    }

    public final String getContent() {
        return content;
    }

    public final long getId() {
        return id;
    }

    public final long getTime() {
        return time;
    }

    public final int getDemo() {
        return demo;
    }

    public final int getPinned() {
        return pinned;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDemo(int demo) {
        this.demo = demo;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
