/*
 * Holds one notice row: Vietnamese and English titles and contents, a start and end time, a type,
 * an icon, a status, shown and clicked flags, an update time and an event action id. NoticeDb
 * builds these objects from cursor rows and writes them back through the getters. delete and
 * markShown act on the shared NoticeDb instance for this notice's id, and delete also removes the
 * icon file stored under that id.
 */
package com.quadeno.inputmethod.labankey.notice.db;

import android.content.Context;

import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.labankey.notice.event.NoticeEventIcon;
import com.quadeno.labankey.notice.event.NoticeEventImage;
import com.quadeno.inputmethod.labankey.utils.FileUtils;

/**
 * represent for db notice table
 */
public class Notice {
    /** A notice waiting for its time to be shown: the status the pending query selects. */
    public static final int STATUS_SCHEDULING = 4;


    /**
     * Stored as an int rather than a boolean; the pending and unshown queries in NoticeDb select
     * 0, and markShown writes 1.
     */
    private int shown;
    private long noticeId;
    private String titleVi;
    private String titleEn;
    private String contentVi;
    private String contentEn;
    private long startTime;
    private long endTime;
    private int type;
    private NoticeEventIcon icon;
    private boolean clicked;
    private int status;
    private long updateTime;
    /**
     * Starts at 0, which matches the column default for rows written before this field existed.
     */
    private int eventActionId = 0;

    /**
     * Leaves icon null and every number zero, so the icon must be set before setIconUrl or
     * NoticeDb's toValues reads it.
     */
    public Notice() {
        // NO Op
    }

    /**
     * Status is set to 4 (STATUS_SCHEDULING), clicked to false, and shown to 1, with an icon tied
     * to the same id. Since the pending and unshown queries select shown 0, such a notice is left
     * out of them until setShown(0) is called. End time and update time stay 0.
     */
    public Notice(long noticeId, int type, String titleVi, String titleEn, String contentVi, String contentEn, long startTime) {
        this.noticeId = noticeId;
        this.type = type;
        this.titleVi = titleVi;
        this.titleEn = titleEn;
        this.contentVi = contentVi;
        this.contentEn = contentEn;
        this.status = 4;
        this.startTime = startTime;
        this.clicked = false;
        this.icon = new NoticeEventIcon();
        this.icon.setNoticeId(noticeId);
        this.shown = 1;
    }

    public final String getContentEn() {
        return contentEn;
    }

    public final String getContentVi() {
        return contentVi;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Returns the stored NoticeEventIcon through its NoticeEventImage type.
     */
    public final NoticeEventImage getIcon() {
        return icon;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getNoticeId() {
        return noticeId;
    }

    public final int getShown() {
        return shown;
    }

    public final int getStatus() {
        return status;
    }

    public final String getTitleEn() {
        return titleEn;
    }

    public final String getTitleVi() {
        return titleVi;
    }

    public final int getType() {
        return type;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final boolean isClicked() {
        return clicked;
    }

    /**
     * Example: ids 7 and 7 with update times 100 and 120 give true. The same id with the same
     * update time gives false, whatever the titles or contents hold.
     */
    public final boolean differsFrom(Notice current) {
        // True when the other notice is missing or has another id or update time
        return (current == null || this.noticeId != current.noticeId || this.updateTime != current.updateTime);
    }

    /**
     * The row is removed by id first, then the file at NoticeUtils.getIconPath for the same id.
     * With no open database, only the file step has any effect.
     */
    public final void delete(Context context) {
        NoticeDb.getInstance(context).deleteById(this.noticeId);
        FileUtils.deleteFileQuietly(NoticeUtils.getIconPath(this.noticeId));
    }

    public final void setEventActionId(int eventActionId) {
        this.eventActionId = eventActionId;
    }

    public final void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public final void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public final void setContentVi(String contentVi) {
        this.contentVi = contentVi;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes shown=1 into the stored row only; this object's shown field keeps its old value.
     */
    public final void markShown(Context context) {
        NoticeDb.getInstance(context).markShown(this.noticeId);
    }

    public final void setIcon(NoticeEventIcon icon) {
        this.icon = icon;
    }

    /**
     * Needs a non-null icon, which the full constructor and NoticeDb's fromCursor provide but the
     * no-arg constructor does not.
     */
    public final void setIconUrl(String url) {
        this.icon.setUrl(url);
    }

    public final void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public final int getEventActionId() {
        return eventActionId;
    }

    public final void setShown(int shown) {
        this.shown = shown;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public final void setTitleVi(String titleVi) {
        this.titleVi = titleVi;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
