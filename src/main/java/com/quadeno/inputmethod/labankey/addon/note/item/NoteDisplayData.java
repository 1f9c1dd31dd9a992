/*
 * Wraps one of a note, a note event or a clipboard item so that a single list can show all three.
 * Each constructor sets its own field and nulls the other two. getType chooses the kind by
 * checking the clipboard first, then the note, with the event as the fallback, and the other
 * getters switch on that type.
 */
package com.quadeno.inputmethod.labankey.addon.note.item;

import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;

public class NoteDisplayData {
    private static final int TYPE_NOTE = 1;
    private static final int TYPE_EVENT = 2;
    private static final int TYPE_CLIP = 3;

    private Note note;
    private NoteEvent noteEvent;
    private NoteClipboard clipboard;

    public NoteDisplayData(Note note) {
        if (noteEvent != null) {
            throw new RuntimeException("[Note] Could not set.");
        }
        this.note = note;
        this.noteEvent = null;
        this.clipboard = null;
    }

    public NoteDisplayData(NoteEvent noteEvent) {
        if (note != null) {
            throw new RuntimeException("[NoteEvent] Could not set.");
        }
        this.noteEvent = noteEvent;
        this.note = null;
        this.clipboard = null;
    }

    public NoteDisplayData(NoteClipboard clipboard) {
        this.clipboard = clipboard;
        this.note = null;
        this.noteEvent = null;
    }

    public NoteClipboard getClipboard() {
        return clipboard;
    }

    /**
     * A note gives its colour id, an event gives 0 and a clipboard item gives -1.
     */
    public int getId() {
        switch (getType()) {
            case TYPE_NOTE:
                return note.getNoteColorId();
            case TYPE_EVENT:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Clipboard items give their content. The default branch is never reached, since getType
     * returns only the three kinds.
     */
    public String getText() {
        switch (getType()) {
            case TYPE_NOTE:
                return note.getContent();
            case TYPE_EVENT:
                return noteEvent.getTitle();
            case TYPE_CLIP:
                return clipboard.getContent();
            default:
                return "";
        }
    }

    /**
     * A note gives its creation time and an event its start time; a clipboard item falls to the
     * default of -1.
     */
    public long getTime() {
        switch (getType()) {
            case TYPE_NOTE:
                return note.getCreatedTime();
            case TYPE_EVENT:
                return noteEvent.getStartTime();
            default:
                return -1;
        }
    }

    public NoteEvent getNoteEvent() {
        return noteEvent;
    }

    public Note getNote() {
        return note;
    }

    /**
     * Differs from getText only for notes, which return getRepresentContent here and their full
     * content there.
     */
    public String getTitle() {
        switch (getType()) {
            case TYPE_NOTE:
                return note.getRepresentContent();
            case TYPE_EVENT:
                return noteEvent.getTitle();
            case TYPE_CLIP:
                return clipboard.getContent();
            default:
                return "";
        }
    }

    public int getType() {
        if (clipboard != null) {
            return TYPE_CLIP;
        } else if (note != null) {
            return TYPE_NOTE;
        } else {
            return TYPE_EVENT;
        }
    }

    public boolean hasNote() {
        return note != null;
    }

    public boolean hasNoteEvent() {
        return noteEvent != null;
    }

}
