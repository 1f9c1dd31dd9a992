/*
 * Base model for a note event parsed from JSON, holding timing, title, type, priority and three
 * image descriptors. fromJson picks the subclass from the type code, fills the shared fields and
 * stamps the event id into each image. The subclasses differ only in the type code their
 * constructors set and in how isVisible treats the hidden flag. delete removes the event's
 * database row and its three image files. isDifferentFrom compares id and update time to detect a
 * changed event.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.event;

import android.content.Context;

import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventBanner;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventIcon;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventImage;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventSettingsBanner;
import com.quadeno.inputmethod.labankey.utils.FileUtils;

import org.json.JSONObject;

abstract public class NoteEvent {
    protected long updatedTime, eventId, startTime, endTime;

    protected String title;
    protected int type, priority;

    protected NoteEventImage bannerImage, iconImage, settingsBannerImage;

    /**
     * Only NoteOneTapEvent's isVisible reads this flag; NoteAllTimeEvent ignores it.
     */
    protected boolean hidden = false;

    public NoteEvent() {
        // The image holders exist from construction, so fromJson can set their fields without null
        // checks.
        bannerImage = new NoteEventBanner();
        iconImage = new NoteEventIcon();
        settingsBannerImage = new NoteEventSettingsBanner();
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final NoteEventImage getBannerImage() {
        return bannerImage;
    }

    public final NoteEventImage getIconImage() {
        return iconImage;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }

    public final long getId() {
        return eventId;
    }

    public final String getMarkKey() {
        // Per-event key: id 42 gives "mk-42", and getStsKey builds "sts-42" the same way.
        return "mk-" + eventId;
    }

    public final String getStsKey() {
        return "sts-" + eventId;
    }

    public abstract boolean isVisible();

    public final int getPriority() {
        return priority;
    }

    public final NoteEventImage getSettingsBannerImage() {
        return settingsBannerImage;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void delete(Context context) {
        // The database row is removed first; the file deletions that follow ignore failures, so a
        // missing file does not stop the others.
        NoteDb.getInstance(context).deleteEvent(eventId);
        FileUtils.deleteFileQuietly(NoteUtils.getNoteFilePath(eventId));
        FileUtils.deleteFileQuietly(NoteUtils.getIconFilePath(eventId));
        FileUtils.deleteFileQuietly(NoteUtils.getStbFilePath(eventId));
    }

    public final void setIconImage(NoteEventIcon iconImage) {
        this.iconImage = iconImage;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public final void setBannerImage(NoteEventBanner bannerImage) {
        this.bannerImage = bannerImage;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setId(long eventId) {
        this.eventId = eventId;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setSettingsBannerImage(NoteEventSettingsBanner settingsBannerImage) {
        this.settingsBannerImage = settingsBannerImage;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public static NoteEvent fromJson(JSONObject json) {

        NoteEvent ev = null;
        try {
            int type = json.getInt("type");
            // Only codes 0 and 1 are mapped; any other code leaves ev null, the next dereference
            // throws into the catch, and the method returns null.
            switch (type) {
                case 0:
                    ev = new NoteAllTimeEvent();
                    break;
                case 1:
                    ev = new NoteOneTapEvent();
                break;
            }
            ev.eventId = json.getLong("id");
            // The value is discarded, but a missing or non-integer "font_type" still makes parsing
            // fail and return null.
            json.getInt("font_type");
            ev.updatedTime = json.getLong("updated_time");
                ev.title = json.getString("title");
            ev.endTime = json.getLong("end_time");
            ev.priority = json.getInt("priority");
            ev.startTime = json.getLong("start_time");

            // Each image gets the event's id along with its url and md5; all six image keys are
            // required.
            ev.bannerImage.setEventId(ev.eventId);
            ev.bannerImage.setUrl(json.getString("banner"));
            ev.bannerImage.setMd5(json.getString("banner_md5"));

            ev.iconImage.setEventId(ev.eventId);
            ev.iconImage.setUrl(json.getString("icon"));
            ev.iconImage.setMd5(json.getString("icon_md5"));

            ev.settingsBannerImage.setEventId(ev.eventId);
            ev.settingsBannerImage.setUrl(json.getString("settings_banner"));
            ev.settingsBannerImage.setMd5(json.getString("settings_banner_md5"));
        } catch (Exception exc) {
            // Any missing or mistyped key yields null rather than a partly filled event.
            return null;
        }
            return ev;
    }

    public final boolean isDifferentFrom(NoteEvent otherEvent) {
        // True for null or for a different id or update time; changes to other fields go unnoticed
        // unless updatedTime changes too.
        return otherEvent == null ||
                eventId != otherEvent.eventId
                || updatedTime != otherEvent.updatedTime;
    }
}
