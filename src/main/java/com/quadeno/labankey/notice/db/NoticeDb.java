/*
 * Stores notices in one SQLite table and runs every read and write the notice code needs. One
 * shared instance opens the database on first use. If opening fails, the handle stays null and
 * every method returns a default: no update, an empty list, null, false or -1. The status, show
 * and clicked flags change through UPDATE statements by id. Queries always request
 * NoticeContract.COLUMNS, because fromCursor reads each row by index.
 */
package com.quadeno.labankey.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadeno.inputmethod.labankey.Utils;

import java.util.ArrayList;

public class NoticeDb {

	private SQLiteDatabase database;
    private static volatile NoticeDb instance;
    /**
     * The instance is created from the application context on the first call; later calls ignore
     * the context they pass.
     */
    public static NoticeDb getInstance(Context context) {
        if (instance == null) {
            synchronized (NoticeDb.class) {
                if (instance == null) {
                    instance = new NoticeDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NoticeDb(Context context) {
        try {
            database = new NoticeDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            database = null;
        }
    }

	public void markClicked(long id) {
		if (!isOpen()) return;
		database.execSQL("UPDATE " + NoticeContract.NAME + " SET " + NoticeContract.Columns.CLICKED + "=1 WHERE " + NoticeContract.Columns._ID + "=" + id);
	}

	/**
	 * Loads the whole row and returns false both when the row is missing and when clicked is 0.
	 */
	public boolean isClicked(long id) {
		if (!isOpen()) return false;
		Notice notice = getNotice(id);
		return (notice != null && notice.isClicked());
	}

	public void markHandled(long id) {
		if (!isOpen()) return;
		// Sets status to 3, so the notice no longer matches the status 4 that getActiveNotices
		// requires.
		database.execSQL("UPDATE " + NoticeContract.NAME + " SET " + NoticeContract.Columns.STATUS + "=3 WHERE " + NoticeContract.Columns._ID + "=" + id);
	}

	/*
	 * 	update a record
	 */
	public void updateNotice(Notice notice) {
		// Overwrites every column of the row with the matching id, including the id itself;
		// nothing is added if no row matches.
		if (!isOpen()) return;
		final ContentValues values = NoticeContract.toContentValues(notice);
		// update record
		database.update(NoticeContract.NAME, values,
				NoticeContract.Columns._ID + "=?",
				new String[]{ notice.getId() + "" });
	}

	/**
	 * Selects rows whose show column is 0, with no check on status, clicked or end time.
	 */
	public ArrayList<Notice> getUnshownNotices() {
		ArrayList<Notice> resultList = new ArrayList<>();
		if (!isOpen()) return resultList;

		Cursor cursor = null;
		try {
			String[] columns = NoticeContract.COLUMNS;

			String selection = NoticeContract.Columns.SHOW + " = ?";
			String[] selectionArgs = { "0" };

			cursor = database.query(NoticeContract.NAME, columns, selection,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Notice notice = NoticeContract.fromCursor(cursor);
					resultList.add(notice);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(cursor);
		}
		return resultList;
	}

	public void markShown(long id) {
		if (!isOpen()) return;
		database.execSQL("UPDATE " + NoticeContract.NAME + " SET " + NoticeContract.Columns.SHOW + "=1 WHERE " + NoticeContract.Columns._ID + "=" + id);
	}

    public ArrayList<Notice> getActiveNotices(long now) {
		ArrayList<Notice> resultList = new ArrayList<>();
		if (!isOpen()) return resultList;

		Cursor cursor = null;
		try {
			String[] columns = NoticeContract.COLUMNS;

			// The three filters are bound as strings: status 4, show 0 and clicked 0. The newest
			// update time comes first.
			String selection = NoticeContract.Columns.STATUS + " = ? AND " +
					NoticeContract.Columns.SHOW + " = ? AND " +
					NoticeContract.Columns.CLICKED + " = ? ";
			String[] selectionArgs = { "4",
					"0",
					"0"};

			cursor = database.query(NoticeContract.NAME, columns, selection,
					selectionArgs, null, null, NoticeContract.Columns.UPDATE_TIME + " DESC");

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Notice notice = NoticeContract.fromCursor(cursor);
                    // End time is then checked in Java. A value of 0 means no end and is kept;
                    // otherwise it must be later than now. With now at 1000, end times 0 and 1500
                    // are kept and 1000 is dropped.
                    if (notice.getEndTime() == 0L || notice.getEndTime() > now) {
						resultList.add(notice);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(cursor);
		}
		return resultList;
    }

	public ArrayList<Notice> getAllNotices() {
		ArrayList<Notice> resultList = new ArrayList<>();
		if (!isOpen()) return resultList;

		Cursor cursor = null;
		try {
			String[] columns = NoticeContract.COLUMNS;

			String selection = null;
			String[] selectionArgs = null;

			cursor = database.query(NoticeContract.NAME, columns, selection,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Notice notice = NoticeContract.fromCursor(cursor);
					resultList.add(notice);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(cursor);
		}
		return resultList;
	}

	/**
	 * Returns the first matching row, or null when there is none, when the database is closed, or
	 * when the query throws.
	 */
	public Notice getNotice(long eventId) {
		if (!isOpen()) return null;

		Notice notice;
		Cursor cursor = null;
		try {
			String[] columns = NoticeContract.COLUMNS;

			String selection = NoticeContract.Columns._ID + "=?";
			String[] selectionArgs = { String.valueOf(eventId) };

			cursor = database.query(NoticeContract.NAME, columns, selection,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				notice = NoticeContract.fromCursor(cursor);
				return notice;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(cursor);
		}
		return null;
	}

	/**
	 *     add a new record
	 */
	public long insertNotice(Notice notice) {
		// The notice's own id becomes the primary key, so inserting an id that already exists
		// fails and SQLiteDatabase.insert returns -1.
		if (!isOpen()) return -1;
		// initialize the values for each column
		final ContentValues values = NoticeContract.toContentValues(notice);
		long id;
		// insert record
		id = database.insert(NoticeContract.NAME, null, values);

		return id;
	}

	/**
	 *     remove a notice
	 *
	 * @param noticeId notice to be removed
	 */
	public int deleteNotice(long noticeId) {
		// Returns the number of rows deleted: 0 for an unknown id, or -1 when the database is
		// closed.
		if (!isOpen()) return -1;
		return database.delete(NoticeContract.NAME,
				NoticeContract.Columns._ID + "=?",
				new String[]{ String.valueOf(noticeId) });
	}

	private boolean isOpen() {
		return database != null;
	}

	public ArrayList<Notice> getExpiredNotices(long time) {
		ArrayList<Notice> resultList = new ArrayList<>();
		if (!isOpen()) return resultList;

		Cursor cursor = null;
		try {
			String[] columns = NoticeContract.COLUMNS;

			// An end time of 0 never counts as expired. The test is strict: with time 1000, a row
			// ending at 1000 is neither expired here nor active in getActiveNotices.
			String selection = NoticeContract.Columns.END_TIME + "<? AND " +
					NoticeContract.Columns.END_TIME + " != 0";
			String[] selectionArgs = {String.valueOf(time)};

			cursor = database.query(NoticeContract.NAME, columns, selection,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Notice notice = NoticeContract.fromCursor(cursor);
					resultList.add(notice);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(cursor);
		}
		return resultList;
	}
}
