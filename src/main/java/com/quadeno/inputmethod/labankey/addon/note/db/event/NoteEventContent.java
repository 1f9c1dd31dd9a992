/*
 * Text content that belongs to one event, parsed from JSON with the owning event id supplied by
 * the caller, plus per-content keys for paste and copy.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event;

import org.json.JSONObject;

public class NoteEventContent {
    private long eventId;
    private String text;
    private String contentId;
    private int fontType;

    /**
     * Requires "note", "font-type" (hyphenated, unlike NoteEvent's "font_type") and "id"; any
     * missing or mistyped key returns null.
     */
    public static NoteEventContent fromJson(long eventId, JSONObject json) {
        NoteEventContent content = null;
        try {
            content = new NoteEventContent();
            content.setEventId(eventId);
            content.setText(json.getString("note"));
            content.setFontType(json.getInt("font-type"));
            content.setContentId(json.getString("id"));
        } catch (Exception exc) {
            return null;
        }
        return content;
    }

    public final long getEventId() {
        return eventId;
    }

    public final String getText() {
        return text;
    }

    public final int getFontType() {
        return fontType;
    }

    public final String getPasteKey() {
        // Keyed by content id: "a1" gives "pst-a1", and getCopyKey builds "cpy-a1".
        return "pst-" + contentId;
    }

    public final String getCopyKey() {
        return "cpy-" + contentId;
    }

    public final String getContentId() {
        return contentId;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public final void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
