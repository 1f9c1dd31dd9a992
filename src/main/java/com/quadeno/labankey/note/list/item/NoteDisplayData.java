/*
 * Wraps the data behind one list row, which is a note, a note event or a clipboard clip, and gives
 * the list one set of getters for title, content, time and color. Each constructor fills at most
 * one of the three sources and leaves the others null. getDataType classes a row as a note when a
 * note is present and as an event otherwise, and the getters switch on that result. getText is the
 * only getter that checks the clipboard first.
 */
package com.quadeno.labankey.note.list.item;

import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.labankey.note.db.event.NoteEvent;

public class NoteDisplayData {
    private Note note;
    private NoteEvent noteEvent;
    /** Set only for a clipboard row (the clipboard list reuses this wrapper). */
    private NoteClipboard clipboard;

    /**
     * All sources stay null, so isNote and isEvent both return false.
     */
    public NoteDisplayData() {
        this.note = null;
        this.noteEvent = null;
    }

    public NoteDisplayData(Note note) {
        if (this.noteEvent != null) {
            throw new RuntimeException("[Note] Could not set.");
        }
        this.note = note;
        this.noteEvent = null;
    }

    public NoteDisplayData(NoteEvent noteEvent) {
        if (this.note != null) {
            throw new RuntimeException("[NoteEvent] Could not set.");
        }
        this.noteEvent = noteEvent;
        this.note = null;
    }


    /**
     * Only the clip is kept, so getClipboard and getText are the getters that serve a clipboard
     * row.
     */
    public NoteDisplayData(NoteClipboard clipboard) {
        this.clipboard = clipboard;
        this.note = null;
        this.noteEvent = null;
    }

    public final NoteClipboard getClipboard() {
        return clipboard;
    }

    public final boolean isNote() {
        return note != null;
    }

    public final boolean isEvent() {
        return noteEvent != null;
    }

    public final NoteEvent getEvent() {
        return noteEvent;
    }

    /** The row's full text: the clip's, else the note's or event's content. */
    public final String getText() {
        return clipboard != null ? clipboard.getContent() : getContent();
    }

    public final Note getNote() {
        return note;
    }

    public final NoteEvent getNoteEvent() {
        return noteEvent;
    }

    /**
     * The note takes precedence; any wrapper without a note, including an empty one or a clipboard
     * row, is classed as NOTE_EVENT.
     */
    private int getDataType() {
        int dataType = -1;
        if (note != null)
            dataType  = DataType.NOTE;
        else
            dataType = DataType.NOTE_EVENT;
        return dataType;
    }

    /**
     * No constructor sets both a note and an event, so this currently gives the same answer as
     * isNote.
     */
    public final boolean isNoteOnly() {
        return note != null && noteEvent == null;
    }

    public final String getTitle() {
        String title = "";
        switch (getDataType()) {
            case DataType.NOTE:
                title = note.getTitle();
                break;
            // Events have no separate title, so the title and the content both come from the event
            // message.
            case DataType.NOTE_EVENT:
                title = noteEvent.getMessage();
                break;
        }
        return title;
    }

    public final String getContent() {
        String content = "";
        switch (getDataType()) {
            case DataType.NOTE:
                content = note.getContent();
                break;
            case DataType.NOTE_EVENT:
                content = noteEvent.getMessage();
                break;
        }
        return content;
    }

    public final long getTime() {
        long dateTime = -1;
        switch (getDataType()) {
            case DataType.NOTE:
                dateTime = note.getTime();
                break;
            case DataType.NOTE_EVENT:
                dateTime = noteEvent.getTime();
                break;
        }
        return dateTime;
    }

    public final int getColorIndex() {
        int colorIndex = -1;
        switch (getDataType()) {
            case DataType.NOTE:
                colorIndex = note.getNoteColorId();
                break;
            case DataType.NOTE_EVENT:
                // Events carry no color of their own and always use index 0.
                colorIndex = 0;
                break;
        }
        return colorIndex;
    }

    /**
     * The codes that getDataType returns and the getters switch on.
     */
    public static class DataType {
        public final static int NOTE        = 1;
        public final static int NOTE_EVENT  = 2;
    }

}
