/*
 * Defines the notice table and converts between a Notice and its row. The CREATE statement, the
 * COLUMNS array and the fixed indexes in fromCursor share one order, numbered 0 to 14 beside each
 * entry. A column added or moved must change all three, along with toContentValues and the upgrade
 * steps in NoticeDbOpenHelper.
 */
package com.quadeno.labankey.notice.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.labankey.notice.event.NoticeEventIcon;

class NoticeContract extends BaseContract {

	private NoticeContract() {
	}

	static final String NAME = "noticeTbl";

	/**
	 * The text and time columns are NOT NULL, so a Notice with a null title, content, icon URL or
	 * icon MD5 cannot be inserted. Type, clicked, status, show and action id have defaults.
	 */
	static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + NAME +" (" +
			Columns._ID + " INTEGER PRIMARY KEY, " +          // 0

			Columns.TITLE_VI + " TEXT NOT NULL, " +					// 1
			Columns.TITLE_EN + " TEXT NOT NULL, " +					// 2

			Columns.CONTENT_VI + " TEXT NOT NULL, " +					// 3
			Columns.CONTENT_EN + " TEXT NOT NULL, " +					// 4

			Columns.UPDATE_TIME + " INTEGER NOT NULL, " +			// 5
			Columns.TYPE + " INTEGER DEFAULT 1, " +						// 6

			Columns.START_TIME + " INTEGER NOT NULL, " +			// 7
			Columns.END_TIME + " INTEGER NOT NULL, " +				// 8

			Columns.ICON_URL + " TEXT NOT NULL, " +					// 9
			Columns.ICON_FILE + " TEXT NOT NULL, " +				// 10

			Columns.CLICKED + " INTEGER DEFAULT 0, " + 				// 11
			Columns.STATUS + " INTEGER DEFAULT 4, " +				// 12

            Columns.SHOW + " INTEGER DEFAULT 0, " +                 // 13
			Columns.ACTIONID + " INTEGER DEFAULT 0" +                 // 14
            ")";

	static final String[] COLUMNS = new String[]{
			Columns._ID, // 0

			Columns.TITLE_VI, // 1
			Columns.TITLE_EN, // 2

			Columns.CONTENT_VI, // 3
			Columns.CONTENT_EN, // 4

			Columns.UPDATE_TIME, // 5
			Columns.TYPE, // 6

			Columns.START_TIME, // 7
			Columns.END_TIME, // 8

			Columns.ICON_URL, // 9
			Columns.ICON_FILE, // 10

			Columns.CLICKED, // 11
			Columns.STATUS, // 12

            Columns.SHOW, // 13
			Columns.ACTIONID // 14
	};

	/**
	 * Expects a cursor positioned on a row queried with COLUMNS, since every value is read by
	 * index.
	 */
	static Notice fromCursor(Cursor c) {
		Notice notice = new Notice();

		notice.setId(c.getInt(0));

		notice.setTitleVi(c.getString(1));
		notice.setTitleEn(c.getString(2));

		notice.setContentVi(c.getString(3));
		notice.setContentEn(c.getString(4));

		notice.setUpdateTime(c.getLong(5));
		notice.setType(c.getInt(6));

		notice.setStartTime(c.getLong(7));
		notice.setEndTime(c.getLong(8));

		// The icon is built from the id, the ICON_FILE value and then the ICON_URL value.
		NoticeEventIcon icon = new NoticeEventIcon(notice.getId(), c.getString(10), c.getString(9));
		notice.setIcon(icon);

		// Any positive stored value counts as clicked.
		notice.setClicked(c.getInt(11) > 0);
		notice.setStatus(c.getInt(12));
        notice.setShow(c.getInt(13));
		notice.setActionId(c.getInt(14));
		return notice;
	}

	/**
	 * Requires a non-null icon, whose URL and MD5 fill the two icon columns; the notice's own
	 * iconUrl, versionCode and versionName fields are not written.
	 */
	static ContentValues toContentValues(Notice notice) {
		final ContentValues values = new ContentValues();
		// The id is included, so an insert keeps the notice's own id and an update rewrites it to
		// the same value.
		values.put(Columns._ID, notice.getId());

		values.put(Columns.TITLE_VI, notice.getTitleVi());
		values.put(Columns.TITLE_EN, notice.getTitleEn());
		values.put(Columns.CONTENT_VI, notice.getContentVi());
		values.put(Columns.CONTENT_EN, notice.getContentEn());

		values.put(Columns.UPDATE_TIME, notice.getUpdateTime());
		values.put(Columns.TYPE, notice.getType());

		values.put(Columns.START_TIME, notice.getStartTime());
		values.put(Columns.END_TIME, notice.getEndTime());

		values.put(Columns.ICON_URL, notice.getIcon().getUrl());
		values.put(Columns.ICON_FILE, notice.getIcon().getMd5());

		values.put(Columns.CLICKED, notice.isClicked() ? 1 : 0);
		values.put(Columns.STATUS, notice.getStatus());

        values.put(Columns.SHOW, notice.getShow());
		values.put(Columns.ACTIONID, notice.getActionId());
		return values;
	}

	interface Columns extends BaseContract.Columns {


		String TITLE_VI = "_eventTitleVi";
		String TITLE_EN = "_eventTitleEn";

		String CONTENT_VI = "_eventContentVi";
		String CONTENT_EN = "_eventContentEn";

		String UPDATE_TIME = "_updateTime";
		String TYPE = "_eType";

		String START_TIME = "_startTime";
		String END_TIME = "_endTime";

		String ICON_URL = "_iUrl";
		String ICON_FILE = "_iMd5";

		String CLICKED = "_clicked";
		String STATUS = "_eStatus";

        String SHOW = "_eShow";
		String ACTIONID = "_eventActionId";
	}
}
