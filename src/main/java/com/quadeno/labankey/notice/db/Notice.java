/*
 * Holds one notice's fields in memory, mirroring a row of the table that NoticeContract maps to
 * and from. The seven-argument constructor fills defaults for a new notice. The empty constructor
 * is used when reading rows and leaves every field unset, including the icon. Methods that reach
 * the database write through NoticeDb by id and do not update this object's fields.
 */
package com.quadeno.labankey.notice.db;

import android.content.Context;

import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.notice.NoticeUtils;
import com.quadeno.labankey.notice.event.NoticeEventIcon;
import com.quadeno.labankey.notice.event.NoticeEventImage;

public class Notice {

	private long id;
	private int type;
	private String titleEn;
    private String titleVi;
    private String contentEn;
    private String contentVi;
    private long startTime;
    private long endTime;
    private int versionCode;
    private String versionName;
    private int status;
    private String iconUrl;
    private long updateTime;
	private boolean clicked;
	private NoticeEventImage icon;
    private int show;
	private int actionId = 0;

	public Notice() {
	}

	public Notice(long id, int type, String titleEn, String titleVi,
				  String contentEn, String contentVi, long startTime) {
		super();
		this.id = id;
		this.type = type;
		this.titleEn = titleEn;
		this.titleVi = titleVi;
		this.contentEn = contentEn;
		this.contentVi = contentVi;
		// Status 4 and clicked false match two filters of getActiveNotices, but show is set to 1.
		// That keeps the notice out of both getActiveNotices and getUnshownNotices until show
		// becomes 0.
		this.status = 4;
		this.startTime = startTime;
		this.clicked = false;
		// The icon takes the notice's id. setIconUrl and NoticeContract.toContentValues both need
		// this icon to be non-null.
		this.icon = new NoticeEventIcon();
		this.icon.setId(id);
        this.show = 1;
        this.versionCode = 20010104;
        this.versionName = "20.1.1";
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleVi(String titleVi) {
		this.titleVi = titleVi;
	}

	public String getTitleVi() {
		return titleVi;
	}

	public String getContentEn() {
		return contentEn;
	}

	public void setContentEn(String contentEn) {
		this.contentEn = contentEn;
	}

	public String getContentVi() {
		return contentVi;
	}

	public void setContentVi(String contentVi) {
		this.contentVi = contentVi;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setVersionCode(int code) {
		this.versionCode = code;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() { return status; }

	/**
	 * Set icon url and pass it on to the icon
	 * @param iconUrl image url
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		this.icon.setUrl(iconUrl);
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public long getUpdateTime() {
		return this.updateTime;
	}

	/**
	 * Only the id and update time are compared: two notices with id 5 and update time 100 count as
	 * the same even if their text differs.
	 */
	public boolean isDifferentFrom(Notice other) {
		return other == null || id != other.id || updateTime != other.updateTime;
	}


	/**
	 * Deletes the row, then the cached icon file from NoticeUtils.getIconPath; for id 5 that is
	 * ic5.bin in the notice directory.
	 */
	public void deleteFromDb(Context context) {
		NoticeDb.getInstance(context).deleteNotice(id);
		FileUtils.deleteFile(NoticeUtils.getIconPath(id));
	}

	public NoticeEventImage getIcon() {
		return icon;
	}

	public void setIcon(NoticeEventIcon icon) {
		this.icon = icon;
	}

	public void setClicked(boolean c) {
		this.clicked = c;
	}

	public boolean isClicked() {
		return this.clicked;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	/**
	 * Sets the show column to 1 in the database only; this object's show field keeps its old
	 * value.
	 */
	public void markShown(Context context) {
		NoticeDb.getInstance(context).markShown(this.id);
	}
	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

}
