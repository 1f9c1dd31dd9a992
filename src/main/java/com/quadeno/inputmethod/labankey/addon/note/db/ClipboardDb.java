/*
 * Stores clipboard clips in one SQLite table and hands them back as NoteClipboard objects. One
 * shared instance, built through getInstance, opens the database once. If opening fails, the
 * handle stays null and each public call returns nothing, an empty list or -1 instead of touching
 * the database. ClipboardContract maps objects to rows and back by column position, so the
 * PROJECTION order and the fromCursor indices must change together.
 */
package com.quadeno.inputmethod.labankey.addon.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.Utils;

import java.util.ArrayList;

public class ClipboardDb {

    private ClipboardDb(Context context) {
        try {
            // Any failure to open or create the file is swallowed here; the null handle left
            // behind is what isDatabaseOpen checks before each query.
            database = new ClipboardDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
        }
        catch (Exception e) {
            database = null;
        }
    }

    /**
     * volatile so the double-checked lock in getInstance cannot hand another thread a partly built
     * object.
     */
    private static volatile ClipboardDb instance;
    private SQLiteDatabase database;

    private boolean isDatabaseOpen() {
        return database != null;
    }

    static class BaseContract implements BaseColumns {
        static final String TABLE = "noteTbl";
    }

    static class ClipboardContract extends BaseContract {

        static final String KEY_CONTENT = "_content";
        static final String KEY_CREATED_TIME = "_cTime";
        static final String KEY_IS_PIN = "_isPin";
        static final String KEY_IS_DEMO = "_isDemo";

        static final String[] PROJECTION = new String[]{
                _ID,
                KEY_CONTENT,
                KEY_CREATED_TIME,
                KEY_IS_PIN,
                KEY_IS_DEMO
        };

        /**
         * No _ID is put, so insert lets SQLite assign the key and update never changes it.
         */
        static ContentValues toContentValues(NoteClipboard note) {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTENT, note.getContent());
            values.put(KEY_IS_PIN, note.getPinned());
            values.put(KEY_IS_DEMO, note.getDemo());
            values.put(KEY_CREATED_TIME, note.getTime());
            return values;
        }

        /**
         * Reads by column index, which holds only for cursors queried with PROJECTION: 0 id, 1
         * content, 2 time, 3 pin, 4 demo.
         */
        static NoteClipboard fromCursor(Cursor cursor) {
            NoteClipboard note = new NoteClipboard();
            note.setId(cursor.getLong(0));
            note.setContent(cursor.getString(1));
            note.setTime(cursor.getLong(2));
            note.setPinned(cursor.getInt(3));
            note.setDemo(cursor.getInt(4));

            return note;
        }

    }

    /**
     * The first call fixes the instance with the application context; later calls ignore their
     * context argument.
     */
    public static ClipboardDb getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardDb.class) {
                if (instance == null) {
                    instance = new ClipboardDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void insert(NoteClipboard note) {
        if (!isDatabaseOpen()) {
            return;
        }
        // The content column is UNIQUE NOT NULL, so a clip with null or already stored content is
        // not added; SQLiteDatabase.insert reports that as -1, which is dropped here.
        database.insert(ClipboardContract.TABLE, null, ClipboardContract.toContentValues(note));
    }

    public final int update(NoteClipboard note) {
        try {
            if (!isDatabaseOpen()) {
                return -1;
            }

            // Matches on the primary key, so the result is 1 when the row exists and 0 when not;
            // content that another row already holds breaks the UNIQUE rule and comes back as -1
            // through the catch.
            return database.update(ClipboardContract.TABLE, ClipboardContract.toContentValues(note),
                    ClipboardContract._ID + "=?", new String[]{note.getId() + ""});
        }
        catch (Exception ex) {
            return -1;
        }
    }

    public final void deleteNote(long id) {
        if (!isDatabaseOpen()) {
            return;
        }
        database.delete(ClipboardContract.TABLE, ClipboardContract._ID + "=?", new String[]{id + ""});
    }

    public final void deleteUnpinnedBefore(long locationTime) {
        if (!isDatabaseOpen()) {
            return;
        }
        // Strict less-than: with locationTime 1000 a clip saved at 999 goes, one saved at 1000
        // stays, and any clip with pin 1 stays whatever its age.
        database.delete(ClipboardContract.TABLE,
                ClipboardContract.KEY_CREATED_TIME + " < ? AND " + ClipboardContract.KEY_IS_PIN + " = ? ",
                new String[] {locationTime + "", "0"});
    }

    // Names the newer note views use.

    public final int getClipCount() {
        return getCount();
    }

    public final void delete(long id) {
        deleteNote(id);
    }

    /** Drops the unpinned clips saved before the given time. */
    public final void deleteOlderThan(long time) {
        deleteUnpinnedBefore(time);
    }

    /** Seeds the demo clips (the demo_clipboard_notes strings), each marked as a demo. */
    public final void insertDemoClips(Context context) {
        String[] demoTexts = context.getResources().getStringArray(R.array.demo_clipboard_notes);
        for (String text : demoTexts) {
            if (text != null && !text.isEmpty()) {
                // Demo clips are unpinned, so a later time-based delete can remove them; a text
                // already in the table is skipped by the UNIQUE content rule.
                NoteClipboard clip = new NoteClipboard(text, System.currentTimeMillis());
                clip.setDemo(1);
                insert(clip);
            }
        }
    }

    public final ArrayList<NoteClipboard> getAll() {
        ArrayList<NoteClipboard> result = new ArrayList<>();
        if (!isDatabaseOpen()) {
            return result;
        }
        Cursor c = database.query(ClipboardContract.TABLE, ClipboardContract.PROJECTION, null, null, null, null,
                ClipboardContract._ID + " DESC");
        try {
            if (c == null || !c.moveToFirst()) {
                return result;
            }
            // An exception part way through ends the loop and returns the clips read so far,
            // newest id first, not an empty list.
            do {
                NoteClipboard note = ClipboardContract.fromCursor(c);

                result.add(note);
            } while (c.moveToNext());
        }
        catch (Exception ignored) {
        }
        finally {
            Utils.closeQuietly(c);
        }
        return result;
    }

    /**
     * Returns the row count, 0 for an empty table, and -1 when the database is not open or the
     * query fails, so callers must check for -1 before treating the result as a size.
     */
    public final int getCount() {
        if (!isDatabaseOpen()) {
            return -1;
        }
        Cursor c = null;
        try {
            c = database.query(ClipboardContract.TABLE, ClipboardContract.PROJECTION, null, null, null, null,
                    ClipboardContract._ID + " DESC");
            if (c == null || !c.moveToFirst()) {
                return 0;
            }

            return c.getCount();
        }
        catch (Exception ignored) {
            return -1;
        }
        finally {
            Utils.closeQuietly(c);
        }
    }

    static class ClipboardDbOpenHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "clipboard.db";
        private static final int DB_VERSION = 1;

        public ClipboardDbOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            // The UNIQUE constraint on content is what keeps the same clipped text from being
            // stored twice.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + ClipboardContract.TABLE + " ("
                    + ClipboardContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ClipboardContract.KEY_CONTENT + " TEXT UNIQUE NOT NULL, "
                    + ClipboardContract.KEY_CREATED_TIME + " INTEGER NOT NULL, "
                    + ClipboardContract.KEY_IS_PIN + " INTEGER, "
                    + ClipboardContract.KEY_IS_DEMO + " INTEGER"
                    + ")");
        }

        /**
         * With DB_VERSION 1 this never runs; raising the version would leave the existing table
         * unchanged.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // no implement
        }
    }
}
