/*
 * Holds one text note with a short preview, timestamps, version values and a color id, and
 * converts it to and from a JSONObject with short keys. The preview in representContent is derived
 * from content by the constructor and updateRepresentContent but is stored separately, so
 * setContent alone leaves it stale. toJson and fromJson use the same eight keys, so a note written
 * by one reads back field for field through the other.
 */
package com.quadeno.inputmethod.labankey.addon.note.db;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Note {
    private long id;
    private String content;
    private String representContent;
    private long createdTime;
    private long lastEditTime;
    private String versionName;
    private int versionCode;
    private int noteColorId;
    /**
     * Left bare for fromJson, which then fills the fields from the JSON.
     */
    Note(){}

    /**
     * Content must be non-null. Content up to 50 chars is its own preview. Longer content keeps 50
     * chars plus "…", so 80 chars become 51.
     */
    public Note(String content) {
        this.content = content;
        if (content.length() <= 50) {
            representContent = this.content;
        }
        else {
            representContent = this.content.substring(0, Math.min(50, this.content.length())) + "…";
        }
        createdTime = System.currentTimeMillis();
        lastEditTime = System.currentTimeMillis();
        // New notes get these fixed version values; fromJson keeps whatever the stored JSON
        // carried instead.
        versionCode = 24100151;
        versionName = "24.10.01";
        noteColorId = 0;
    }

    public static Note fromJson(JSONObject jsonNote) {
        Note note = new Note();
        try {
            // Fields are read in order and a missing or mistyped key stops the reading there:
            // fields before it keep their values, later ones stay 0 or null, and no error reaches
            // the caller.
            note.id = jsonNote.getLong("id");
            note.content = jsonNote.getString("ct");
            note.representContent = jsonNote.getString("rct");
            note.createdTime = jsonNote.getLong("ctm");
            note.lastEditTime = jsonNote.getLong("ledtm");
            note.versionName = jsonNote.getString("vn");
            note.versionCode = jsonNote.getInt("vc");
            note.noteColorId = jsonNote.getInt("cid");
        } catch (JSONException e) {
        }
        return note;
    }

    /**
     * Content must be non-null here too; the cut matches the constructor, so a 51-char content
     * gives its first 50 chars plus the ellipsis.
     */
    public final void updateRepresentContent() {
        if (content.length() <= 50) {
            this.representContent = content;
        } else {
            this.representContent = content.substring(0, 50) + "…";
        }
    }




    public final String getContent() {
        return content;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final long getId() {
        return id;
    }

    public final long getLastEditTime() {
        return lastEditTime;
    }

    public final int getNoteColorId() {
        return noteColorId;
    }


    public final String getRepresentContent() {
        return representContent;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    /**
     * True for null as well as for the empty string.
     */
    public final boolean isEmpty() {
        return TextUtils.isEmpty(content);
    }

    /**
     * Leaves representContent untouched; call updateRepresentContent afterwards to keep the
     * preview in step.
     */
    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public final void setNoteColorId(int noteColorId) {
        this.noteColorId = noteColorId;
    }

    public final void setRepresentContent(String representContent) {
        this.representContent = representContent;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Writes the same keys fromJson reads, id included, so a restored note keeps its id.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("ct", content);
            json.put("rct", representContent);
            json.put("ctm", createdTime);
            json.put("ledtm", lastEditTime);
            json.put("vn", versionName);
            json.put("vc", versionCode);
            json.put("cid", noteColorId);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public final String toString() {
        return "Note{" +
                "mId=" + id +
                ", mContent='" + content + '\'' +
                ", mRepresentContent='" + representContent + '\'' +
                ", mCreatedTime=" + createdTime +
                ", mLastEditTime=" + lastEditTime +
                ", mVersionName='" + versionName + '\'' +
                ", mVersionCode=" + versionCode +
                ", mNoteColorId=" + noteColorId +
                '}';
    }
}
