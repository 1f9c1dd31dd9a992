/*
 * Holds one piece of an event's content: the note text, its font type and a string content id,
 * tied to an event id. It is built either from a database cursor, through the contract in NoteDb,
 * or from a JSON object. It also gives copy and paste counter keys built from the content id.
 * Pairs of accessors such as getContent and getNote read the same field.
 */
package com.quadeno.labankey.note.db.event;

import android.database.Cursor;
import androidx.annotation.Nullable;

import com.quadeno.labankey.note.db.NoteDb;

import org.json.JSONObject;

/**
 * Event content class
 */
public class NoteEventContent {

    private static final String ID = "id";
    private static final String NOTE = "note";
    private static final String FONT_TYPE = "font-type";

    /**
     * Counter key prefixes; a content id of abc gives cpy-abc and pst-abc.
     */
    private static final String CPY_KEY = "cpy-";
    private static final String PST_KEY = "pst-";

    private long eventId;
    private String note;
    private int fontType;
    private String id;

    public NoteEventContent() {
        // Empty constructor, get note event content by json string
    }

    /**
     * A null cursor gives null; otherwise the NoteDb contract reads the cursor's current row.
     */
    @Nullable
    public static NoteEventContent fromCursor(Cursor cursor) {
        if (cursor != null) {
            return NoteDb.NoteEventContentContract.fromCursor(cursor);
        } else {
            return null;
        }
    }

    /**
     * The event id comes from the caller, not from the JSON. A missing or mistyped note, font-type
     * or id key makes the getter throw, and the result is then null, never a partly filled object.
     */
    @Nullable
    public static NoteEventContent fromJson(long eventId, JSONObject object) {
        if (object != null) {
            NoteEventContent content = new NoteEventContent();
            try {
                content.eventId = eventId;
                content.note = object.getString(NOTE);
                content.fontType = object.getInt(FONT_TYPE);
                content.id = object.getString(ID);
            } catch (Exception ignored) {
                content = null;
            }
            return content;
        } else {
            return null;
        }
    }

    // Names the database contract uses: content is the note text, type the font type, contentId
    // the content's id.

    public final String getContent() {
        return note;
    }

    public final void setContent(String content) {
        this.note = content;
    }

    public final int getType() {
        return fontType;
    }

    public final void setType(int type) {
        this.fontType = type;
    }

    public final String getContentId() {
        return id;
    }

    public final void setContentId(String contentId) {
        this.id = contentId;
    }

    public final long getEventId() {
        return eventId;
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final int getFontType() {
        return fontType;
    }

    public final void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getCopyKey() {
        return CPY_KEY + id;
    }

    public final String getPasteKey() {
        return PST_KEY + id;
    }

}
