/*
 * Stores user notes and a second set of records called events, each with ordered content rows
 * linked by event id, in one SQLite file on the device. One process-wide instance opens the file
 * through the nested open helper, which creates or migrates three tables. Callers use plain
 * insert, query, update and delete methods. The contract classes turn rows into objects by column
 * position, so each projection order must match its reader. Most methods first check that the
 * database handle exists and return -1, null, false or an empty list when it does not. Saving and
 * deleting an event work inside one transaction across the event and content tables.
 */
package com.quadeno.inputmethod.labankey.addon.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteAllTimeEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteOneTapEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventBanner;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventIcon;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventSettingsBanner;
import com.quadeno.inputmethod.labankey.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Note Database
 */
public class NoteDb {

	/**
	 * The version is passed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade
	 * with the stored version when that is lower than 3.
	 */
	private static final String NOTE_DATABASE = "note.db";
	private static final int NOTE_DATABASE_VERSION = 3;

	/**
	 * Content rows point at their event through the _eventId column rather than a declared foreign
	 * key.
	 */
	private static final String NOTE_TABLE = "noteTbl";
	private static final String NOTE_EVENT_TABLE = "noteEventTbl";
	private static final String NOTE_EVENT_CNT_TABLE = "noteEventCntTbl";

	private static final String _ID = "_id";
	private final static String NOTE_CONTENT = "_content";
	private final static String NOTE_REPRESENT_CONTENT = "_represent";
	private final static String NOTE_CREATED_TIME = "_cTime";
	private final static String NOTE_LAST_EDIT_TIME = "_eTime";
	private final static String NOTE_VERSION_NAME = "_versionName";
	private final static String NOTE_VERSION_CODE = "_versionCode";
	private final static String NOTE_COLOR_ID = "_colorId";

	private final static String NOTE_EVENT_ID = "_eventId";
	private final static String NOTE_EVENT_TITLE = "_eventTitle";
	private final static String NOTE_UPDATE_TIME = "_updateTime";
	private final static String NOTE_PRIORITY = "_priority";
	private final static String NOTE_EVENT_TYPE = "_eType";
	private final static String NOTE_EVENT_START_TIME = "_startTime";
	private final static String NOTE_EVENT_END_TIME = "_endTime";
	private final static String NOTE_EVENT_BANNER_URL = "_bUrl";
	private final static String NOTE_EVENT_BANNER_MD5 = "_bMd5";
	private final static String NOTE_EVENT_ICON_URL = "_iUrl";
	private final static String NOTE_EVENT_ICON_MD5 = "_iMd5";
	/**
	 * _clicked holds the event's hidden flag as 1 or 0; eventFromCursor treats any value above 0
	 * as hidden.
	 */
	private final static String NOTE_EVENT_CLICKED = "_clicked";
	private final static String NOTE_EVENT_SETTINGS_BANNER_URL = "_sbUrl";
	private final static String NOTE_EVENT_SETTINGS_BANNER_MD5 = "_sMd5";

	private final static String NOTE_EVENT_CNT_FONT_TYPE = "_ft";
	private final static String NOTE_EVENT_CNT_TEXT = "_cnt";
	private final static String NOTE_EVENT_CNT_ID = "_ecId";

	/**
	 * volatile lets the double-checked locking in getInstance see a fully built instance from
	 * another thread.
	 */
	private static volatile NoteDb instance;

	/**
	 * Stays null when opening failed; isDatabaseAvailable tests only this.
	 */
	private SQLiteDatabase database;

	/**
	 * Opening can throw, for example when the file cannot be created or migrated; the handle then
	 * stays null, and because the singleton is built once, the open is not tried again in this
	 * process.
	 */
	private NoteDb(Context context) {
		try {
			database = new NoteDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
		} catch (Exception e) {
			database = null;
		}
	}

	/**
	 * After the first call the context argument is unused. Only the application context is kept,
	 * so no activity is held by the singleton.
	 */
	public static NoteDb getInstance(Context context) {
		if (instance == null) {
			synchronized (NoteDb.class) {
				if (instance == null) {
					instance = new NoteDb(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	static class NoteContract extends BaseContract {
		/**
		 * Positions 0 to 7 here are the indices read in noteFromCursor; adding or moving a column
		 * means changing both.
		 */
		static final String[] projection = {_ID, // 0
						NOTE_CONTENT, // 1
						NOTE_REPRESENT_CONTENT, // 2
						NOTE_CREATED_TIME, // 3
						NOTE_LAST_EDIT_TIME, // 4
						NOTE_VERSION_NAME, // 5
						NOTE_VERSION_CODE, // 6
						NOTE_COLOR_ID // 7
		};

		/**
		 * _ID is left out so an insert lets SQLite assign the INTEGER PRIMARY KEY;
		 * insertNoteWithId adds it when the caller's id must be kept.
		 */
		static ContentValues toContentValues(Note item) {
			ContentValues cv = new ContentValues();
			cv.put(NOTE_CONTENT, item.getContent());
			cv.put(NOTE_REPRESENT_CONTENT, item.getRepresentContent());
			cv.put(NOTE_CREATED_TIME, item.getCreatedTime());
			cv.put(NOTE_LAST_EDIT_TIME, item.getLastEditTime());
			cv.put(NOTE_VERSION_NAME, item.getVersionName());
			cv.put(NOTE_VERSION_CODE, item.getVersionCode());
			cv.put(NOTE_COLOR_ID, item.getNoteColorId());
			return cv;
		}

		static Note noteFromCursor(Cursor cur) {
			Note item = new Note();
			item.setId(cur.getLong(0));
			item.setContent(cur.getString(1));
			item.setRepresentContent(cur.getString(2));
			item.setCreatedTime(cur.getLong(3));
			item.setLastEditTime(cur.getLong(4));
			item.setVersionName(cur.getString(5));
			item.setVersionCode(cur.getInt(6));
			item.setNoteColorId(cur.getInt(7));
			return item;
		}
	}

	static class NoteEventContract extends BaseContract {
		/**
		 * Positions 0 to 13 are the indices read in eventFromCursor. Each url column comes just
		 * before its md5 column.
		 */
		static final String[] projection = {_ID, // 0
						NOTE_EVENT_TITLE, // 1
						NOTE_UPDATE_TIME, // 2
						NOTE_PRIORITY, // 3
						NOTE_EVENT_TYPE, // 4
						NOTE_EVENT_START_TIME, // 5
						NOTE_EVENT_END_TIME, // 6
						NOTE_EVENT_BANNER_URL, // 7
						NOTE_EVENT_BANNER_MD5, // 8
						NOTE_EVENT_ICON_URL, // 9
						NOTE_EVENT_ICON_MD5, // 10
						NOTE_EVENT_CLICKED, // 11
						NOTE_EVENT_SETTINGS_BANNER_URL, // 12
						NOTE_EVENT_SETTINGS_BANNER_MD5, // 13
		};

		/**
		 * The type at position 4 picks the subclass: 0 gives NoteAllTimeEvent, 1 gives
		 * NoteOneTapEvent. Any other value returns null, so the list methods below add a null
		 * entry for such a row.
		 */
		static NoteEvent eventFromCursor(Cursor cur) {
			NoteEvent item;
			switch (cur.getInt(4)) {
				case 0:
					item = new NoteAllTimeEvent();
					break;
				case 1:
					item = new NoteOneTapEvent();
					break;
				default:
					item = null;
					break;
			}

			if (item != null) {
				item.setId(cur.getInt(0));
				item.setTitle(cur.getString(1));
				item.setUpdatedTime(cur.getLong(2));
				item.setPriority(cur.getInt(3));
				item.setType(cur.getInt(4));
				item.setStartTime(cur.getLong(5));
				item.setEndTime(cur.getLong(6));
				// Each image object is built from its md5 and url columns plus the event's id, in
				// that argument order.
				item.setBannerImage(new NoteEventBanner(cur.getString(8), cur.getString(7), item.getId()));
				item.setIconImage(new NoteEventIcon(cur.getString(10), cur.getString(9), item.getId()));
				item.setHidden(cur.getInt(11) > 0 ? true : false);
				item.setSettingsBannerImage(new NoteEventSettingsBanner(cur.getString(13), cur.getString(12), item.getId()));
			}

			return item;
		}
	}

	/**
	 * getEventContents reads these five columns by position 0 to 4 in this order.
	 */
	public static class NoteEventContentContract extends BaseContract {
		static final String[] projection = {_ID, NOTE_EVENT_ID, NOTE_EVENT_CNT_TEXT, NOTE_EVENT_CNT_FONT_TYPE,
						NOTE_EVENT_CNT_ID};
	}

	/**
	 * Returns the new row id, or -1 when there is no database; SQLiteDatabase.insert also returns
	 * -1 on a failed insert.
	 */
	public final long insertNote(Note item) {
		if (!isDatabaseAvailable()) {
			return -1;
		}

		return database.insert(NOTE_TABLE, null, NoteContract.toContentValues(item));
	}

	/**
	 * Keeps the caller's id. If that id already exists, the insert fails on the primary key and
	 * the -1 it returns is dropped here.
	 */
	public final void insertNoteWithId(Note note) {
		if (!isDatabaseAvailable()) {
			return;
		}

		ContentValues cv = NoteContract.toContentValues(note);
		cv.put(_ID, note.getId());
		database.insert(NOTE_TABLE, null, cv);
	}

	private boolean isDatabaseAvailable() {
		return database != null;
	}

	/**
	 * Returns true when no note's content equals any of the six fixed texts; LIKE without
	 * wildcards compares the whole text, ignoring ASCII case. Example: a table holding only "good
	 * night" yields no rows, so the result is true. Without a database the result is false. If the
	 * query throws, it is true.
	 */
	public final boolean hasNoCustomNotes() {
		if (!isDatabaseAvailable()) {
			return false;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_TABLE, NoteContract.projection,
					NOTE_CONTENT + " NOT LIKE ? "
							+ " AND " + NOTE_CONTENT + " NOT LIKE ? "
							+ " AND " + NOTE_CONTENT + " NOT LIKE ? "
							+ " AND " + NOTE_CONTENT + " NOT LIKE ? "
							+ " AND " + NOTE_CONTENT + " NOT LIKE ? "
							+ " AND " + NOTE_CONTENT + " NOT LIKE ? ",
					new String[]{"Ch\u00fac ng\u1ee7 ngon", "Ch\u00fac m\u1eebng sinh nh\u1eadt",
							"D\u1ea1o n\u00e0y c\u00f3 g\u00ec m\u1edbi kh\u00f4ng?", "Good night", "Happy birthday",
							"Any news?"},
					null, null, null);
			// A single row is enough to show that a note outside the six texts exists.
			if (cur != null && cur.moveToFirst()) {
				return false;
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return true;
	}

	/**
	 * Removes rows matching the same six texts with the same case-insensitive LIKE, so "GOOD
	 * NIGHT" goes too; this list and the one in hasNoCustomNotes must stay identical.
	 */
	public final void deleteDefaultNotes() {
		if (!isDatabaseAvailable()) {
			return;
		}

		database.delete(NOTE_TABLE,
				NOTE_CONTENT + " LIKE ? "
						+ " OR " + NOTE_CONTENT + " LIKE ? "
						+ " OR " + NOTE_CONTENT + " LIKE ? "
						+ " OR " + NOTE_CONTENT + " LIKE ? "
						+ " OR " + NOTE_CONTENT + " LIKE ? "
						+ " OR " + NOTE_CONTENT + " LIKE ? ",
				new String[]{"Ch\u00fac ng\u1ee7 ngon", "Ch\u00fac m\u1eebng sinh nh\u1eadt",
						"D\u1ea1o n\u00e0y c\u00f3 g\u00ec m\u1edbi kh\u00f4ng?", "Good night", "Happy birthday",
						"Any news?"});
	}

	/**
	 * Highest id first; a failure while reading keeps the notes read so far.
	 */
	public final ArrayList<Note> getAllNotes() {
		ArrayList<Note> items = new ArrayList<>();
		if (!isDatabaseAvailable()) {
			return items;
		}

		Cursor cur = database.query(NOTE_TABLE, NoteContract.projection, null, null, null, null, _ID + " DESC");
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					do {
						items.add(NoteContract.noteFromCursor(cur));
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				// do nothing
			} finally {
				Utils.closeQuietly(cur);
			}
		}

		return items;
	}

	/**
	 * text must not be null, since replaceAll is called on it. The escapes let '%', '_' and '|'
	 * match literally within a substring search.
	 */
	public final ArrayList<Note> searchNotes(String text) {
		ArrayList<Note> items = new ArrayList<>();
		if (!isDatabaseAvailable()) {
			return items;
		}

		// '|' must be doubled first, or the escapes added for '%' and '_' would be doubled too.
		// Example: "50%_a|b" becomes "50%_a||b", then "50|%|_a||b", and the pattern
		// "%50|%|_a||b%".
		text = text.replaceAll("\\|", "||");
		text = text.replaceAll("%", "|%");
		text = text.replaceAll("_", "|_");
		text = "%" + text + "%"; //surround the term with '%'

		Cursor cur = database.query(NOTE_TABLE, NoteContract.projection,
				NOTE_CONTENT + " LIKE ? " + " ESCAPE '|'",
				new String[]{text}, null, null, _ID + " DESC");
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					do {
						items.add(NoteContract.noteFromCursor(cur));
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				// do nothing
			} finally {
				Utils.closeQuietly(cur);
			}
		}

		return items;
	}

	/**
	 * Null or empty content returns null. Among equal matches the highest id wins because of the
	 * DESC order.
	 */
	public final Note findNoteByContent(String content) {
		if (!isDatabaseAvailable() || TextUtils.isEmpty(content)) {
			return null;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_TABLE, NoteContract.projection,
					NOTE_CONTENT + " LIKE ? ", new String[]{String.valueOf(content)},
					null, null, _ID + " DESC");

			// '%' and '_' in the content are LIKE wildcards, so a row is taken only when its text
			// equals the content, ignoring case.
			if (cur != null && cur.moveToFirst()) {
				do {
					Note note = NoteContract.noteFromCursor(cur);
					if (content.equalsIgnoreCase(note.getContent())) return note;
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return null;
	}

	/**
	 * When several notes share the creation time, the one with the highest id is returned.
	 */
	public final Note findNoteByCreateTime(long createTime) {
		if (!isDatabaseAvailable()) {
			return null;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_TABLE, NoteContract.projection,
					NOTE_CREATED_TIME + "=?", new String[]{String.valueOf(createTime)},
					null, null, _ID + " DESC");
			if (cur != null && cur.moveToFirst()) {
				return NoteContract.noteFromCursor(cur);
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return null;
	}

	/**
	 * Returns -1 without a database or when the query throws, 0 for an empty table, else the
	 * number of rows.
	 */
	public final int getNoteCount() {
		if (!isDatabaseAvailable()) {
			return -1;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_TABLE, NoteContract.projection,
					null, null, null, null, _ID + " DESC");
			if (cur != null && cur.moveToFirst()) {
				return cur.getCount();
			} else {
				return 0;
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return -1;
	}

	/**
	 * Stamps the passed object's edit time before writing, so the caller's object changes as well.
	 * Returns the number of rows updated, 0 when the id is not found.
	 */
	public final int updateNote(Note item) {
		if (!isDatabaseAvailable()) {
			return -1;
		}

		item.setLastEditTime(System.currentTimeMillis());
		return database.update(NOTE_TABLE, NoteContract.toContentValues(item),
				_ID + "=?", new String[]{item.getId() + ""});
	}

	/** Removes every note (the signed-out account's notes must not stay on the device). */
	public final void deleteAllNotes() {
		if (!isDatabaseAvailable()) {
			return;
		}

		database.delete(NOTE_TABLE, null, null);
	}

	public final void deleteNote(long id) {
		if (!isDatabaseAvailable()) {
			return;
		}

		// An id with no row deletes nothing and is not reported.
		database.delete(NOTE_TABLE, _ID + "=?", new String[]{id + ""});
	}

	/**
	 * The banner, icon and settings banner images must all be set, since their url and md5 are
	 * read. The event's own id is stored, and the result is true only for a positive row id.
	 */
	public final boolean insertEvent(NoteEvent event) {
		ContentValues cv = new ContentValues();
		cv.put(_ID, event.getId());
		cv.put(NOTE_EVENT_TITLE, event.getTitle());
		cv.put(NOTE_UPDATE_TIME, event.getUpdatedTime());
		cv.put(NOTE_PRIORITY, event.getPriority());
		cv.put(NOTE_EVENT_TYPE, event.getType());
		cv.put(NOTE_EVENT_START_TIME, event.getStartTime());
		cv.put(NOTE_EVENT_END_TIME, event.getEndTime());
		cv.put(NOTE_EVENT_BANNER_URL, event.getBannerImage().getUrl());
		cv.put(NOTE_EVENT_BANNER_MD5, event.getBannerImage().getMd5());
		cv.put(NOTE_EVENT_ICON_URL, event.getIconImage().getUrl());
		cv.put(NOTE_EVENT_ICON_MD5, event.getIconImage().getMd5());
		cv.put(NOTE_EVENT_CLICKED, event.isHidden() ? 1 : 0);
		cv.put(NOTE_EVENT_SETTINGS_BANNER_URL, event.getSettingsBannerImage().getUrl());
		cv.put(NOTE_EVENT_SETTINGS_BANNER_MD5, event.getSettingsBannerImage().getMd5());

		return database.insert(NOTE_EVENT_TABLE, null, cv) > 0;
	}

	/**
	 * Both deletes share one transaction, which commits only when each removes at least one row.
	 * An event with no content rows is therefore rolled back and kept.
	 */
	public final void deleteEvent(long eventId) {
		if (!isDatabaseAvailable()) {
			return;
		}
		database.beginTransaction();
		try {
			if (database.delete(NOTE_EVENT_TABLE,
					_ID + "=?",
					new String[]{String.valueOf(eventId)}) > 0) {
				if (database.delete(NOTE_EVENT_CNT_TABLE,
						NOTE_EVENT_ID + "=?",
						new String[]{String.valueOf(eventId)}) > 0) {
					database.setTransactionSuccessful();
				}
			}
		} catch (Exception e) {
			// do nothing
		}
		// Sits outside the try so it also runs after an exception; without
		// setTransactionSuccessful it rolls back.
		database.endTransaction();
	}

	/**
	 * _ID is omitted so AUTOINCREMENT assigns it. A content row's text and content id are NOT NULL
	 * in a new schema, so null values make the insert fail.
	 */
	private boolean insertEventContent(NoteEventContent content) {
		ContentValues cv = new ContentValues();
		cv.put(NOTE_EVENT_ID, content.getEventId());
		cv.put(NOTE_EVENT_CNT_TEXT, content.getText());
		cv.put(NOTE_EVENT_CNT_FONT_TYPE, content.getFontType());
		cv.put(NOTE_EVENT_CNT_ID, content.getContentId());

		return database.insert(NOTE_EVENT_CNT_TABLE, null, cv) > 0;
	}

	/**
	 * An empty content list saves nothing, not even the event. The event row and every content row
	 * are committed together or not at all.
	 */
	public final void saveEventWithContents(NoteEvent event, ArrayList<NoteEventContent> data) {
		if (!isDatabaseAvailable() || data.isEmpty()) {
			return;
		}

		try {
			database.beginTransaction();

			if (insertEvent(event)) {
				for (int i = 0; i < data.size(); ++i) {
					if (!insertEventContent(data.get(i))) {
						// This return skips the endTransaction at the end, so the transaction is
						// closed here, uncommitted.
						database.endTransaction();
						return;
					}
				}

				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			// do nothing
		}

		database.endTransaction();
	}

	/**
	 * Selects events whose end time is strictly before expiredTime, in no set order.
	 */
	public final ArrayList<NoteEvent> getExpiredEvents(long expiredTime) {
		ArrayList<NoteEvent> events = new ArrayList<>();
		if (!isDatabaseAvailable()) {
			return events;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_EVENT_TABLE, NoteEventContract.projection,
					NOTE_EVENT_END_TIME + "<?",
					new String[]{String.valueOf(expiredTime)}, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					events.add(NoteEventContract.eventFromCursor(cur));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return events;
	}

	/**
	 * Returns null without a database but an empty list when the event has no rows; the newest
	 * content row comes first.
	 */
	public final ArrayList<NoteEventContent> getEventContents(long eventId) {
		if (!isDatabaseAvailable()) {
			return null;
		}

		final ArrayList<NoteEventContent> contents = new ArrayList<>();
		Cursor cur = database.query(NOTE_EVENT_CNT_TABLE, NoteEventContentContract.projection,
				NOTE_EVENT_ID + "=?", new String[]{String.valueOf(eventId)},
				null, null, _ID + " DESC");
		if (cur != null && cur.moveToFirst()) {
			do {
				final NoteEventContent content = new NoteEventContent();
				cur.getLong(0);
				content.setEventId(cur.getLong(1));
				content.setText(cur.getString(2));
				content.setFontType(cur.getInt(3));
				content.setContentId(cur.getString(4));

				contents.add(content);
			} while (cur.moveToNext());
		}

		Utils.closeQuietly(cur);
		return contents;
	}

	/**
	 * The id matches at most one row, so the priority order has no effect. Null means no row or an
	 * unknown type.
	 */
	public final NoteEvent getEvent(long eventId) {
		if (!isDatabaseAvailable()) {
			return null;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_EVENT_TABLE, NoteEventContract.projection,
					_ID + "=?", new String[]{String.valueOf(eventId)},
					null, null, NOTE_PRIORITY
							+ " DESC");
			if (cur != null && cur.moveToFirst()) {
				return NoteEventContract.eventFromCursor(cur);
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return null;
	}

	/**
	 * Finds events covering almost all of the local calendar day that contains time, highest
	 * priority first.
	 */
	public final ArrayList<NoteEvent> getEventsForDay(long time) {
		ArrayList<NoteEvent> events = new ArrayList<>();
		if (!isDatabaseAvailable()) {
			return events;
		}

		// Calendar uses the default time zone, so the day boundaries follow the device's local
		// midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// With midnight M the window is M+60,000 to M+86,340,000 ms. An event starting by 00:01
		// and ending at or after 23:59 matches, so one running from noon to midnight does not.
		final long startTime = calendar.getTimeInMillis() + 60 * 1000;
		final long endTime = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000 - 60 * 1000;

		Cursor cur = null;
		try {
			cur = database.query(NOTE_EVENT_TABLE, NoteEventContract.projection,
					NOTE_EVENT_START_TIME + " <= ? "
							+ " AND " + NOTE_EVENT_END_TIME + " >= ? ",
					new String[]{String.valueOf(startTime), String.valueOf(endTime)},
					null, null, NOTE_PRIORITY
							+ " DESC");
			if (cur != null && cur.moveToFirst()) {
				do {
					events.add(NoteEventContract.eventFromCursor(cur));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return events;
	}

	/**
	 * Every event row, highest priority first.
	 */
	public final ArrayList<NoteEvent> getAllEvents() {
		ArrayList<NoteEvent> events = new ArrayList<>();
		if (!isDatabaseAvailable()) {
			return events;
		}

		Cursor cur = null;
		try {
			cur = database.query(NOTE_EVENT_TABLE, NoteEventContract.projection,
					null, null, null, null, NOTE_PRIORITY
							+ " DESC");
			if (cur != null && cur.moveToFirst()) {
				do {
					events.add(NoteEventContract.eventFromCursor(cur));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			Utils.closeQuietly(cur);
		}

		return events;
	}

	static class NoteDbOpenHelper extends SQLiteOpenHelper {
		public NoteDbOpenHelper(Context context) {
			super(context, NOTE_DATABASE, null, NOTE_DATABASE_VERSION);
		}

		/**
		 * Runs only for a new file and creates all three tables in the version 3 form. IF NOT
		 * EXISTS keeps it harmless on a file that already has them.
		 */
		@Override
		public final void onCreate(SQLiteDatabase db) {
			String query = "CREATE TABLE IF NOT EXISTS " + NOTE_TABLE + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ NOTE_CONTENT + " TEXT NOT NULL, "
					+ NOTE_REPRESENT_CONTENT + " TEXT NOT NULL, "
					+ NOTE_CREATED_TIME + " INTEGER NOT NULL, "
					+ NOTE_LAST_EDIT_TIME + " INTEGER NOT NULL, "
					+ NOTE_VERSION_NAME + " TEXT , "
					+ NOTE_VERSION_CODE + " INTEGER, "
					+ NOTE_COLOR_ID + " INTEGER DEFAULT 0"
					+ " )";

			db.execSQL(query);

			query = "CREATE TABLE IF NOT EXISTS " + NOTE_EVENT_TABLE + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ NOTE_EVENT_TITLE + " TEXT NOT NULL, "
					+ NOTE_UPDATE_TIME + " INTEGER NOT NULL, "
					+ NOTE_PRIORITY + " INTEGER DEFAULT 0, "
					+ NOTE_EVENT_TYPE + " INTEGER DEFAULT 0, "
					+ NOTE_EVENT_START_TIME + " INTEGER NOT NULL, "
					+ NOTE_EVENT_END_TIME + " INTEGER NOT NULL, "
					+ NOTE_EVENT_BANNER_URL + " TEXT NOT NULL, "
					+ NOTE_EVENT_BANNER_MD5 + " TEXT NOT NULL, "
					+ NOTE_EVENT_ICON_URL + " TEXT NOT NULL, "
					+ NOTE_EVENT_ICON_MD5 + " TEXT NOT NULL, "
					+ NOTE_EVENT_CLICKED + " INTEGER DEFAULT 0, "
					+ NOTE_EVENT_SETTINGS_BANNER_URL + " TEXT NOT NULL, "
					+ NOTE_EVENT_SETTINGS_BANNER_MD5 + " TEXT NOT NULL "
					+ ")";

			db.execSQL(query);

			// AUTOINCREMENT gives content rows ids that are never reused after deletes.
			query = "CREATE TABLE IF NOT EXISTS " + NOTE_EVENT_CNT_TABLE + " ("
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ NOTE_EVENT_ID + " INTEGER DEFAULT 0, "
					+ NOTE_EVENT_CNT_TEXT + " TEXT NOT NULL, "
					+ NOTE_EVENT_CNT_FONT_TYPE + " INTEGER DEFAULT 0, "
					+ NOTE_EVENT_CNT_ID + " TEXT NOT NULL "
					+ ")";
			db.execSQL(query);
		}

		/**
		 * From version 1 the color column is added and both event tables are made in their full
		 * current form. break stops case 2 from also running, since its ALTERs would fail on
		 * columns that already exist. Any other old version changes nothing.
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			switch (oldVersion) {
				case 1:
					db.execSQL("ALTER TABLE " + NOTE_TABLE + " ADD " + NOTE_COLOR_ID + " INTEGER DEFAULT 0;");
					String query = "CREATE TABLE IF NOT EXISTS " + NOTE_EVENT_TABLE + " ("
							+ _ID + " INTEGER PRIMARY KEY, "
							+ NOTE_EVENT_TITLE + " TEXT NOT NULL, "
							+ NOTE_UPDATE_TIME + " INTEGER NOT NULL, "
							+ NOTE_PRIORITY + " INTEGER DEFAULT 0, "
							+ NOTE_EVENT_TYPE + " INTEGER DEFAULT 0, "
							+ NOTE_EVENT_START_TIME + " INTEGER NOT NULL, "
							+ NOTE_EVENT_END_TIME + " INTEGER NOT NULL, "
							+ NOTE_EVENT_BANNER_URL + " TEXT NOT NULL, "
							+ NOTE_EVENT_BANNER_MD5 + " TEXT NOT NULL, "
							+ NOTE_EVENT_ICON_URL + " TEXT NOT NULL, "
							+ NOTE_EVENT_ICON_MD5 + " TEXT NOT NULL, "
							+ NOTE_EVENT_CLICKED + " INTEGER DEFAULT 0, "
							+ NOTE_EVENT_SETTINGS_BANNER_URL + " TEXT NOT NULL, "
							+ NOTE_EVENT_SETTINGS_BANNER_MD5 + " TEXT NOT NULL "
							+ ")";
					db.execSQL(query);

					query = "CREATE TABLE IF NOT EXISTS " + NOTE_EVENT_CNT_TABLE + " ("
							+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ NOTE_EVENT_ID + " INTEGER DEFAULT 0, "
							+ NOTE_EVENT_CNT_TEXT + " TEXT NOT NULL, "
							+ NOTE_EVENT_CNT_FONT_TYPE + " INTEGER DEFAULT 0, "
							+ NOTE_EVENT_CNT_ID + " TEXT NOT NULL "
							+ ")";
					db.execSQL(query);
					break;

				case 2:
					// Columns added by ALTER are plain nullable TEXT. Unlike in onCreate, SQLite
					// does not allow adding a NOT NULL column without a default.
					db.execSQL("ALTER TABLE " + NOTE_EVENT_CNT_TABLE + " ADD " + NOTE_EVENT_CNT_ID + " TEXT;");
					db.execSQL("ALTER TABLE " + NOTE_EVENT_TABLE + " ADD " + NOTE_EVENT_SETTINGS_BANNER_URL + " TEXT;");
					db.execSQL("ALTER TABLE " + NOTE_EVENT_TABLE + " ADD " + NOTE_EVENT_SETTINGS_BANNER_MD5 + " TEXT;");
					break;
			}
		}

	}

	/**
	 * Exists so the contract classes inherit the BaseColumns constants.
	 */
	static class BaseContract implements BaseColumns {
	}
}
