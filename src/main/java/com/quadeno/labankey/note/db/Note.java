/*
 * Holds one note: its full text, a preview of at most 50 characters plus an ellipsis, creation and
 * last-edit times, a color index, and the app version that created it. The context constructor
 * fills every field from the current clock and the app's own package. The no-argument constructor
 * and setters are the path fromJson uses to rebuild a note. toJson and fromJson share one set of
 * short keys, so a complete note survives a round trip. The preview is stored separately, so after
 * setContent the caller must run updateRepresentContent.
 */
package com.quadeno.labankey.note.db;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.LoggerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model to store Note data, data will be using for storage and display later.
 */

public class Note {
    /**
     * Zero until setId is called, so a note from the context constructor has id 0.
     */
    private long id;
    private String content;
    /**
     * Derived from content but kept apart from it; setContent leaves this value stale.
     */
    private String representContent;
    private long createdTime;
    private long lastEditTime;
    private int noteColorId;
    private String versionName;
    private int versionCode;

    public Note() {
    }

    /**
     * content must be non-null, since its length is read at once, and context must be non-null for
     * the version lookups.
     */
    public Note(Context context, String content) {
        this.content = content;
        // Content of 50 characters or fewer is shown as it is. Above 50, the first 50
        // characters plus an ellipsis (U+2026) are shown. For example, 80 characters give a
        // 51-character preview.
        if (this.content.length() <= 50) {
            representContent = this.content;
        } else {
            final String ellipses = Character.toString((char) 0x2026);
            int length = Math.min(50, content.length());
            representContent = this.content.substring(0, length)
                    + ellipses;
        }
        createdTime = System.currentTimeMillis();
        lastEditTime = System.currentTimeMillis();

        versionCode = LoggerUtils.getVersionCode(context, context.getPackageName());
        versionName = LoggerUtils.getVersionName(context, context.getPackageName());
        //default note color
        noteColorId = 0;
    }

    // Names the list, keyboard and backup code read the fields by.

    /** The short preview shown as the note's title. */
    public final String getTitle() {
        return representContent;
    }

    /** The preview text the keyboard shows. */
    public final String getDisplayText() {
        return representContent;
    }

    /** Time of the last edit, by which lists are dated. */
    public final long getTime() {
        return lastEditTime;
    }

    public final long getModifiedTime() {
        return lastEditTime;
    }

    /** Index of the note's background color. */
    public final int getBackgroundType() {
        return noteColorId;
    }

    public final int getBackgroundIndex() {
        return noteColorId;
    }

    /**
     * Identity of the note across devices: its creation time, which a restored note also takes as
     * its local id.
     */
    public final long getSyncId() {
        return createdTime;
    }

    public final boolean isContentEmpty() {
        return TextUtils.isEmpty(content);
    }

    /**
     * Each field goes under a short key that fromJson reads back. A null string field is left out
     * of the object rather than stored. The only checked exception put can raise here is
     * swallowed, so the method always returns an object.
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
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Keys are read in the order below, and the first missing or wrongly typed key throws. The
     * exception is caught, so that field and every later one keep their defaults. For example,
     * with "vn" absent the version name stays null and the version code and color stay 0, while
     * the id, texts and times are already set.
     */
    public static Note fromJson(JSONObject jsonObject) {
        Note note = new Note();
        try {
            note.setId(jsonObject.getLong("id"));
            note.setContent(jsonObject.getString("ct"));
            note.setRepresentContent(jsonObject.getString("rct"));
            note.setCreatedTime(jsonObject.getLong("ctm"));
            note.setLastEditTime(jsonObject.getLong("ledtm"));
            note.setVersionName(jsonObject.getString("vn"));
            note.setVersionCode(jsonObject.getInt("vc"));
            note.setNoteColorId(jsonObject.getInt("cid"));
        } catch (JSONException ignored) {
        }
        return note;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getRepresentContent() {
        return representContent;
    }

    public final void setRepresentContent(String representContent) {
        this.representContent = representContent;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final long getLastEditTime() {
        return lastEditTime;
    }

    public final void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Applies the constructor's 50-character rule to the current content. For example, 120
     * characters give the first 50 plus the ellipsis. Content must be non-null.
     */
    public final void updateRepresentContent() {
        if (content.length() <= 50) {
            representContent = content;
        } else {
            final String ellipses = Character.toString((char) 0x2026);
            representContent = content.substring(0, 50)
                    + ellipses;
        }
    }

    public final int getNoteColorId() {
        return noteColorId;
    }

    public final void setNoteColorId(int targetColorId) {
        noteColorId = targetColorId;
    }

    /**
     * Lists every field, including the full note text, for debugging output.
     */
    @Override
    public String toString() {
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
