/*
 * Holds one note event: its id, title, timing, priority, type, three images and a seen flag, plus
 * counter keys built from the id. Events come in through fromJson, which builds the subclass for
 * the type and then fills every field, or through createByType, which gives an empty event for the
 * database to fill. The type decides isActive: the all-time subclass always returns true, and the
 * one-tap subclass returns true only until the event is seen. Several accessors are second names
 * for the same field, so writing through one changes what the other returns.
 */
package com.quadeno.labankey.note.db.event;

import android.content.Context;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.db.event.image.NoteEventBanner;
import com.quadeno.labankey.note.db.event.image.NoteEventIcon;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventImage;
import com.quadeno.labankey.note.db.event.image.NoteEventSettingsBanner;
import com.quadeno.labankey.note.list.helper.NoteUtils;

import org.json.JSONObject;

/**
 * Class entry of a event
 */
public abstract class NoteEvent {
    /**
     * Prefixes for the counter keys built from the event id; for id 42 the mark key is mk-42 and
     * the status key is sts-42.
     */
    private static final String MARK_KEY = "mk-";
    private static final String STATUS_KEY = "sts-";
    /**
     * Type codes read from the JSON type field and passed to fromType; any other value gives no
     * event.
     */
    public static final int TYPE_ALL_TIME = 0;
    public static final int TYPE_ONE_TAP = 1;
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String FONT_TYPE = "font_type";
    private static final String UPDATED_TIME = "updated_time";
    private static final String TITLE = "title";
    private static final String END_TIME = "end_time";
    private static final String PRIORITY = "priority";
    private static final String START_TIME = "start_time";
    private long id;
    private String title;
    private long updatedTime;
    private int priority;
    private int type;
    private long startTime;
    private long endTime;
    private NoteEventImage banner;
    private NoteEventImage icon;
    private NoteEventImage settingsBanner;
    private boolean seen;

    /**
     * Each event starts with empty banner, icon and settings-banner objects, so fromJson can set
     * their fields without creating them. Each event also starts unseen.
     */
    public NoteEvent() {
        this.banner = new NoteEventBanner();
        this.icon = new NoteEventIcon();
        this.settingsBanner = new NoteEventSettingsBanner();
        this.seen = false;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final NoteEventImage getBanner() {
        return this.banner;
    }

    public final void setBanner(NoteEventImage image) {
        this.banner = image;
    }

    public final NoteEventImage getIcon() {
        return this.icon;
    }

    public final void setIcon(NoteEventImage icon) {
        this.icon = icon;
    }

    public final NoteEventImage getSettingsBanner() {
        return this.settingsBanner;
    }

    public final void setSettingsBanner(NoteEventImage settingsBanner) {
        this.settingsBanner = settingsBanner;
    }

    /**
     * Maps a type code to a new, empty subclass instance: 0 gives an all-time event, 1 gives a
     * one-tap event, and anything else gives null.
     */
    @Nullable
    public static NoteEvent fromType(int type) {
        switch (type) {
            case TYPE_ALL_TIME:
                return new NoteAllTimeEvent();
            case TYPE_ONE_TAP:
                return new NoteOneTapEvent();
            default:
                return null;
        }
    }

    /**
     * Returns null for a null object, and also when any required key is missing or has the wrong
     * type, because the JSONObject getters throw and the catch swallows it. An unknown type also
     * ends in null: fromType returns null, and the first field write throws inside the try.
     */
    public static NoteEvent fromJson(JSONObject object) {
        if (object != null) {
            try {
                NoteEvent event = fromType(object.getInt(TYPE));
                event.id = object.getLong(ID);
                // Required in the JSON, the value itself is not kept
                object.getInt(FONT_TYPE);
                event.updatedTime = object.getLong(UPDATED_TIME);
                event.title = object.getString(TITLE);
                event.endTime = object.getLong(END_TIME);
                event.priority = object.getInt(PRIORITY);
                event.startTime = object.getLong(START_TIME);
                // Each image takes the event id, which ties it to this event, then its url and md5
                // from the paired keys, for example banner and banner_md5.
                event.banner.setEventId(event.id);
                event.banner.setUrl(object.getString("banner"));
                event.banner.setMd5(object.getString("banner_md5"));

                event.icon.setEventId(event.id);
                event.icon.setUrl(object.getString("icon"));
                event.icon.setMd5(object.getString("icon_md5"));

                event.settingsBanner.setEventId(event.id);
                event.settingsBanner.setUrl(object.getString("settings_banner"));
                event.settingsBanner.setMd5(object.getString("settings_banner_md5"));
                return event;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Two events count as the same only when both id and updated time match. A null argument, or
     * the same id with a newer updatedTime, reads as different.
     */
    public final boolean isDifferentFrom(NoteEvent event) {
        return event == null || this.id != event.id || this.updatedTime != event.updatedTime;
    }

    public abstract boolean isActive();

    // Names the list and database code read the fields by.

    /** The event's text, shown as both title and content of its list item. */
    public final String getMessage() {
        return title;
    }

    /**
     * getTime and getUpdateTime both return updatedTime, and setUpdateTime and setUpdatedTime both
     * write that same field.
     */
    public final long getTime() {
        return updatedTime;
    }

    public final long getEventId() {
        return id;
    }

    public final int getEventType() {
        return type;
    }

    public final long getUpdateTime() {
        return updatedTime;
    }

    public final void setEventType(int type) {
        this.type = type;
    }

    /**
     * isClicked, isSeen, setClicked and setSeen all share the one seen flag, which a one-tap
     * event's isActive reads.
     */
    public final boolean isClicked() {
        return seen;
    }

    /** An empty event of the given type (the database fills it from the row). */
    public static NoteEvent createByType(int type) {
        return fromType(type);
    }

    public final void setUpdateTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /** A clicked event counts as seen. */
    public final void setClicked(boolean clicked) {
        this.seen = clicked;
    }

    public final boolean isSeen() {
        return seen;
    }

    public final void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Removes the database row for this id first, then the three files whose paths NoteUtils
     * derives from the same id.
     */
    public final void delete(Context context) {
        NoteDb.getInstance(context).deleteNoteEvent(id);
        FileUtils.deleteFile(NoteUtils.getNoteFilePath(id));
        FileUtils.deleteFile(NoteUtils.getIconFilePath(id));
        FileUtils.deleteFile(NoteUtils.getStickerFilePath(id));
    }

    public final String getMarkKey() {
        return MARK_KEY + id;
    }

    /** Counter key for a tap on the event in the keyboard list. */
    public final String getLogKey() {
        // Returns the mark key, so tap counts are logged under the same mk- key.
        return getMarkKey();
    }

    public final String getStatusKey() {
        return STATUS_KEY + id;
    }
}
