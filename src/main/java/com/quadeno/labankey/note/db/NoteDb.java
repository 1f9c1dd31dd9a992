/*
 * Stores the keyboard's notes and its dated events in one SQLite file, reached through a single
 * shared NoteDb. The nested contract classes hold each table's name, column list, create statement
 * and converters between rows and objects, and NoteDbOpenHelper uses them to build or migrate the
 * schema. If opening the database fails, the handle stays null and every public method returns an
 * empty list, null, false or -1 instead of touching it. Event rows and their content rows live in
 * two tables joined by the content's event-id column, and writes that touch both run in one
 * transaction.
 */
package com.quadeno.labankey.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.db.event.NoteEventContent;
import com.quadeno.labankey.note.db.event.image.NoteEventBanner;
import com.quadeno.labankey.note.db.event.image.NoteEventIcon;
import com.quadeno.labankey.note.db.event.image.NoteEventSettingsBanner;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;

import java.util.ArrayList;

/**
 * Every query passes a contract's COLUMNS array, so the fromCursor readers can use fixed column
 * positions that match that array's order.
 */
public class NoteDb{
    /**
     * Set once in the constructor and null when opening failed; isOpen() checks this field before
     * each use.
     */
    private SQLiteDatabase database;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object published
     * by another thread.
     */
    private static volatile NoteDb instance = null;

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The application
     * context is kept, so passing an activity does not hold that activity alive. Once built, the
     * instance is never rebuilt, even if opening failed.
     */
    public static NoteDb getInstance(Context context){
        if(instance == null){
            synchronized (NoteDb.class){
                if(instance == null){
                    instance = new NoteDb(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Any failure while creating or opening the file is caught, so construction itself never
     * throws; the object then acts as closed for its whole life.
     */
    private NoteDb(Context context){
        try {
            database = new NoteDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            database = null;
        }
    }

    /**
     * Tells whether a handle was obtained, not whether SQLite still reports the connection open.
     */
    private boolean isOpen(){
        return database != null;
    }

    /**
     * Reads the default note texts in the locale chosen in the keyboard settings and inserts each
     * non-empty one as a new note. Any exception ends the loop silently, and notes already
     * inserted by then stay in the table.
     */
    public final void insertDefaultNotes(final Context context){
        try {
            // Get notes from string list
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // The locale is replaced on the shared Resources configuration before the array is
            // read, so the entries come in the keyboard's language rather than the system one;
            // this change stays in place after the method returns.
            configuration.locale = SettingsValues.getLocale(context, PreferenceManager.getDefaultSharedPreferences(context));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            String[] defaultEntries = context.getResources().getStringArray(R.array.note_default);
            // Insert notes into database
            int candidateIndex = 0;
            for (String entry : defaultEntries) {
                // Empty entries are skipped before the colour index moves, so colours stay
                // consecutive: for entries "", "A", "B" the notes get colours 0 and 1.
                if(TextUtils.isEmpty(entry)){
                    continue;
                }
                Note note = new Note(context.getApplicationContext(),entry);
                note.setNoteColorId(candidateIndex++);
                insertNote(note);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns every note, newest row id first, or an empty list when the database is closed or
     * reading fails part way, in which case the rows read so far are kept.
     */
    public final ArrayList<Note> getAllNotes(){
        ArrayList<Note> notes = new ArrayList<Note>();
        if(isOpen()){
            Cursor cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS, null, null, null, null, "_id DESC");
            try {
                if(cursor != null && cursor.moveToFirst()){
                    do {
                        notes.add(NoteContract.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return notes;
    }

    /**
     * Returns the number of notes, 0 for an empty table, and -1 when the database is closed or the
     * query throws; isEmpty() relies on this split, so a closed database never counts as empty.
     */
    public final int getNoteCount(){
        if(!isOpen()){
            return -1;
        }

        Cursor cursor = null;
        try {
            cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS, null, null, null, null, "_id DESC");
            // moveToFirst fails on an empty result, which falls through to the final return of 0.
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getCount();
            }
        } catch (Exception e) {
            return -1;
        } finally {
            LoggerUtils.closeCursor(cursor);
        }

        return 0;
    }

    /**
     * Finds notes whose content contains the query as a literal substring, newest first. The pipe
     * character is the LIKE escape, and the query must not be null.
     */
    public final ArrayList<Note> searchNotes(String query){
        ArrayList<Note> notes = new ArrayList<Note>();
        if(isOpen()){
            // The pipe must be doubled first; otherwise the pipes added below for % and _ would be
            // doubled too. For "5%_a|b" the steps give "5%_a||b", then "5|%_a||b", then
            // "5|%|_a||b".
            query = query.replaceAll("\\|","||");
            query = query.replaceAll("%","|%");
            query = query.replaceAll("_","|_");
            // Wrapping in % makes the match a substring search, so the example becomes
            // "%5|%|_a||b%".
            query = "%" + query + "%";
            Cursor cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS, NoteContract.CONTENT + " LIKE ? " +" ESCAPE '|'", new String[]{query}, null, null, "_id DESC");
            try {
                if(cursor != null && cursor.moveToFirst()){
                    do {
                        notes.add(NoteContract.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return notes;
    }

    /**
     * The values carry no _id, so SQLite assigns the next row id, and that id is returned; insert
     * returns -1 on failure and this method also returns -1 when the database is closed.
     */
    public final long insertNote(Note note) {
        return !isOpen() ? -1 : database.insert(NoteContract.TABLE_NAME, null, NoteContract.toContentValues(note));
    }

    /**
     * Keeps the note's own id as the primary key; if a row with that id already exists the insert
     * fails and returns -1.
     */
    public final long insertNoteWithId(Note note) {
        return !isOpen() ? -1 : database.insert(NoteContract.TABLE_NAME, null, NoteContract.toContentValuesWithId(note));
    }

    /**
     * LIKE without wildcards matches the whole content, ignoring ASCII letter case, so only notes
     * whose entire text is one of these six phrases are deleted; the count of deleted rows is
     * returned.
     */
    public final int deleteDefaultNotes(){
        return !isOpen() ? -1 : database.delete(NoteContract.TABLE_NAME, NoteContract.CONTENT + " LIKE ? "
                + " OR " + NoteContract.CONTENT + " LIKE ? "
                + " OR " + NoteContract.CONTENT + " LIKE ? "
                + " OR " + NoteContract.CONTENT + " LIKE ? "
                + " OR " + NoteContract.CONTENT + " LIKE ? "
                + " OR " + NoteContract.CONTENT + " LIKE ? "
                + " ", new String[]{
                "Chúc ngủ ngon",
                "Chúc mừng sinh nhật",
                "Dạo này có gì mới không?",
                "Good night",
                "Happy birthday",
                "Any news?",
        });
    }

    /** The note that came from another device: its creation time is its sync id. */
    public final Note getNoteBySyncId(long syncId) {
        return getNoteByCreateTime(syncId);
    }

    /**
     * A closed database gives -1 from getNoteCount, so this is false then, not true.
     */
    public final boolean isEmpty() {
        return getNoteCount() == 0;
    }

    /** Removes every note; -1 when the database is closed. */
    public final int deleteAllNotes() {
        return !isOpen() ? -1 : database.delete(NoteContract.TABLE_NAME, null, null);
    }

    public final void insertDemoNotes(Context context) {
        insertDefaultNotes(context);
    }

    /** The events to show on the day of the given time. */
    public final ArrayList<NoteEvent> getEvents(long timeInMillis) {
        return getNoteEventsForDay(timeInMillis);
    }

    /**
     * Returns the number of rows removed, 0 when no note has that id.
     */
    public final int deleteNote(long id){
        return !isOpen()? -1 : database.delete(NoteContract.TABLE_NAME, "_id=?", new String[]{id+""});
    }

    /**
     * The edit time is stamped on the caller's Note object before the write, so the object and the
     * row agree afterwards. The values hold no _id, so the row to change is chosen only by the
     * where clause; the result is the number of rows updated.
     */
    public final int updateNote(Note note){
        if(!isOpen()){
            return -1;
        }
        long saveTime = System.currentTimeMillis();
        note.setLastEditTime(saveTime);
        return database.update(NoteContract.TABLE_NAME, NoteContract.toContentValues(note), "_id=?", new String[]{note.getId() + ""});
    }

    // Returns true when no note other than the default ones exists, or when the query fails.
    public final boolean hasUserNotes(){
        // A closed database reports no user notes, unlike the failure case below, which reports
        // true.
        if(!isOpen()){
            return false;
        }
        Cursor cursor = null;
        try {
            // Selects rows whose content differs from all six phrases in full, ignoring ASCII
            // case, so any such row counts as a note written by the user.
            cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS,
                    NoteContract.CONTENT + " NOT LIKE ? "
                            + " AND " + NoteContract.CONTENT + " NOT LIKE ? "
                            + " AND " + NoteContract.CONTENT + " NOT LIKE ? "
                            + " AND " + NoteContract.CONTENT + " NOT LIKE ? "
                            + " AND " + NoteContract.CONTENT + " NOT LIKE ? "
                            + " AND " + NoteContract.CONTENT + " NOT LIKE ? "
                            + " "
                    , new String[]{
                            "Chúc ngủ ngon",
                            "Chúc mừng sinh nhật",
                            "Dạo này có gì mới không?",
                            "Good night",
                            "Happy birthday",
                            "Any news?",
                    }, null, null, null);
            // Finding even one such row is enough to answer, so the count is never read.
            if(cursor != null && cursor.moveToFirst()){
                return false;
            }
        } catch (Exception e) {
            return true;
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return true;
    }

    /**
     * The match is on NoteContract's own creation-time column, which hides the inherited one. If
     * several notes share the time, the one with the highest _id wins; null is returned when none
     * match or the database is closed.
     */
    public final Note getNoteByCreateTime(long createTime){
        Note note = null;
        if(isOpen()){
            Cursor cursor = null;
            try {
                cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS, NoteContract.CREATE_TIME+"=?", new String[]{String.valueOf(createTime)}, null, null, "_id DESC");
                if(cursor != null && cursor.moveToFirst()){
                    note = NoteContract.fromCursor(cursor);
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return note;
    }

    /**
     * The content is passed to LIKE without escaping, so any % or _ in it act as wildcards and
     * ASCII case is ignored. Among matches the newest row id is returned, and null for empty
     * input, no match or a closed database.
     */
    public final Note getNoteByContent(String content){
        Note note = null;
        if(isOpen() && !TextUtils.isEmpty(content)){
            Cursor cursor = null;
            try {
                cursor = database.query(NoteContract.TABLE_NAME, NoteContract.COLUMNS, NoteContract.CONTENT + " LIKE ? ", new String[]{String.valueOf(content)}, null, null, "_id DESC");
                if(cursor != null && cursor.moveToFirst()){
                    note = NoteContract.fromCursor(cursor);
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return note;
    }

    /**
     * Returns every event, highest priority first. An entry can be null when fromCursor meets a
     * type it cannot build.
     */
    public final ArrayList<NoteEvent> getAllNoteEvents() {
        ArrayList<NoteEvent> noteEvents = new ArrayList<NoteEvent>();
        if (isOpen()) {
            Cursor cursor = null;
            try {
                cursor = database.query(NoteEventContract.TABLE_NAME, NoteEventContract.COLUMNS, null, null, null, null, NoteEventContract.priority + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        NoteEvent noteEvent = NoteEventContract.fromCursor(cursor);
                        noteEvents.add(noteEvent);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return noteEvents;
    }

    /**
     * Returns the events whose time span covers the whole day of the given time, highest priority
     * first.
     */
    public final ArrayList<NoteEvent> getNoteEventsForDay(long timeInMillis){
        ArrayList<NoteEvent> noteEvents = CollectionUtils.newArrayList();
        if(isOpen()){
            // The time is first moved to the start of its day, so any moment in the day gives the
            // same result.
            timeInMillis = NoteUtils.startOfDay(timeInMillis);
            // One minute of slack at each end: with a day start T, an event passes when its start
            // is at most T+60000 and its end at least T+86340000. An event that starts at T+30000
            // and ends at T+86370000 qualifies, but one that starts at noon does not.
            long startOfDay = timeInMillis + 1 * 60 * 1000;
            // Computed with int arithmetic; 86400000 still fits in an int.
            long endOfDay = timeInMillis + 24 * 60 * 60 * 1000 - 1 * 60 * 1000;
            Cursor cursor = null;
            try {
                // Both bounds are bound as text; SQLite's column affinity turns them back into
                // numbers for the INTEGER columns, so the comparison is numeric.
                cursor = database.query(
                        NoteEventContract.TABLE_NAME,
                        NoteEventContract.COLUMNS,
                        NoteEventContract.startTime + " <= ? "
                                + " AND " + NoteEventContract.endTime + " >= ? ",
                        new String[]{String.valueOf(startOfDay), String.valueOf(endOfDay)},
                        null,
                        null,
                        NoteEventContract.priority + " DESC"
                );
                if(cursor != null && cursor.moveToFirst()){
                    do {
                        NoteEvent noteEvent = NoteEventContract.fromCursor(cursor);
                        noteEvents.add(noteEvent);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return noteEvents;
    }

    /**
     * Returns the event with that id, or null when there is none, its type cannot be built, or the
     * database is closed.
     */
    public final NoteEvent getNoteEvent(long eventId) {
        NoteEvent noteEvent = null;
        if (isOpen()) {
            Cursor cursor = null;
            try {
                cursor = database.query(NoteEventContract.TABLE_NAME,
                        NoteEventContract.COLUMNS,
                        NoteEventContract._ID + "=?",
                        new String[]{String.valueOf(eventId)},
                        null,
                        null,
                        NoteEventContract.priority + " DESC"
                );
                if (cursor != null && cursor.moveToFirst()) {
                    noteEvent = NoteEventContract.fromCursor(cursor);
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return noteEvent;
    }

    /**
     * Returns events whose end time is strictly before the given time; an event ending exactly at
     * that time is not counted.
     */
    public final ArrayList<NoteEvent> getExpiredNoteEvents(long date) {
        ArrayList<NoteEvent> noteEvents = new ArrayList<NoteEvent>();
        if (isOpen()) {
            Cursor cursor = null;
            try {
                cursor = database.query(NoteEventContract.TABLE_NAME,
                        NoteEventContract.COLUMNS,
                        NoteEventContract.endTime + "<?",
                        new String[]{String.valueOf(date)},
                        null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    do {
                        NoteEvent noteEvent = NoteEventContract.fromCursor(cursor);
                        noteEvents.add(noteEvent);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return noteEvents;
    }

    /**
     * Writes the event and all its content rows as one unit and returns true only when every
     * insert gives a positive row id. The event's own id is written as its key, so an event with
     * id 0 gets row id 0 back, counts as a failure, and everything is rolled back.
     */
    public final boolean insertNoteEvent(NoteEvent noteEvent, ArrayList<NoteEventContent> noteEventContents) {
        // An empty content list is refused before any write; the list itself must not be null.
        if (!isOpen() || noteEvent == null || noteEventContents.isEmpty()) {
            return false;
        }
        boolean result = false;
        try {
            // The event row and its contents are committed together or not at all.
            database.beginTransaction();
            long insertId = database.insert(NoteEventContract.TABLE_NAME, null, NoteEventContract.toContentValues(noteEvent));
            // insert returns -1 on failure, so the check also rejects that case.
            result = insertId > 0;
            if (result) {
                for (int i = 0; i < noteEventContents.size(); i++) {
                    NoteEventContent noteEventContent = noteEventContents.get(i);
                    insertId = database.insert(NoteEventContentContract.TABLE_NAME, null, NoteEventContentContract.toContentValues(noteEventContent));
                    result = insertId > 0;
                    if (!result) {
                        break;
                    }
                }
                if (result) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
        }
        // Ending a transaction that was never marked successful rolls it back, which undoes a
        // partial write after a failed insert or an exception.
        database.endTransaction();
        return result;
    }

    /**
     * Removes an event and its content rows and returns true only when both deletes removed
     * something. An event with no content rows is therefore rolled back and stays in the table.
     */
    public final boolean deleteNoteEvent(long eventId) {
        if (!isOpen()) {
            return false;
        }
        // Opened before the try block, so the endTransaction call after it always pairs with it.
        database.beginTransaction();
        boolean result = false;
        try {
            int resultCount = database.delete(NoteEventContract.TABLE_NAME, NoteEventContract._ID + "=?", new String[]{String.valueOf(eventId)});
            result = resultCount > 0;
            if (result) {
                // The selection is the prepared "_eventId=?" clause, bound to the same event id.
                resultCount = database.delete(NoteEventContentContract.TABLE_NAME,
                        NoteEventContentContract.belongToEvent,
                        new String[]{String.valueOf(eventId)});
                result = resultCount > 0;
                if (result) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
        }
        database.endTransaction();
        return result;
    }

    /**
     * Returns a live cursor over one event's content rows, newest first, or null when the database
     * is closed; the caller must close the cursor.
     */
    public final Cursor getNoteEventContents(long eventId) {
        if (isOpen()) {
            return database.query(
                    NoteEventContentContract.TABLE_NAME,
                    NoteEventContentContract.COLUMNS,
                    NoteEventContentContract.belongToEvent,
                    new String[]{String.valueOf(eventId)},
                    null,
                    null,
                    NoteEventContentContract._ID + " DESC"
            );
        }
        return null;
    }

    /**
     * Shared column names for all tables. ID has the same value as BaseColumns._ID, so both names
     * reach the same column.
     */
    static class BaseContract implements BaseColumns {
        private BaseContract(){
        }

        /**
         * Subclasses that declare their own COLUMNS or CREATE_TIME hide these fields, so each
         * contract's queries use its own versions.
         */
        static final String ID = "_id";

        static final String VERSION_CODE = "_versionCode";
        static final String VERSION_NAME = "_versionName";
        static final String CREATE_TIME = "_time";

        static final String[] COLUMNS = {
                ID,
                VERSION_CODE,
                VERSION_NAME,
                CREATE_TIME
        };
    }

    /**
     * Schema of the notes table; its COLUMNS order fixes the positions that fromCursor reads.
     */
    static class NoteContract extends BaseContract {
        private NoteContract(){
        }

        static final String TABLE_NAME = "noteTbl";

        // Columns
        static final String CONTENT = "_content";
        static final String REPRESENT = "_represent";
        /**
         * Hides BaseContract.CREATE_TIME, so note rows store their creation time in "_cTime", not
         * "_time".
         */
        static final String CREATE_TIME = "_cTime";
        static final String EDIT_TIME = "_eTime";
        static final String NOTE_COLOR_ID = "_colorId";

        static final String[] COLUMNS = {
                ID,
                CONTENT,
                REPRESENT,
                CREATE_TIME,
                EDIT_TIME,
                VERSION_NAME,
                VERSION_CODE,
                NOTE_COLOR_ID
        };

        /**
         * An INTEGER PRIMARY KEY column is SQLite's row id, which is why inserts without an id
         * still get one assigned.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        ID + " INTEGER PRIMARY KEY, " +
                        CONTENT + " TEXT NOT NULL, " +
                        REPRESENT + " TEXT NOT NULL, " +
                        CREATE_TIME + " INTEGER NOT NULL, " +
                        EDIT_TIME + " INTEGER NOT NULL, " +
                        VERSION_NAME + " TEXT , " +
                        VERSION_CODE + " INTEGER, " +
                        NOTE_COLOR_ID + " INTEGER DEFAULT 0 " +
                        ")";

        /**
         * Indexes 0 to 7 follow NoteContract.COLUMNS exactly, so the cursor must come from a query
         * that uses that array.
         */
        static Note fromCursor(Cursor cursor){
            Note note = new Note();
            note.setId(cursor.getLong(0));
            note.setContent(cursor.getString(1));
            note.setRepresentContent(cursor.getString(2));
            note.setCreatedTime(cursor.getLong(3));
            note.setLastEditTime(cursor.getLong(4));
            note.setVersionName(cursor.getString(5));
            note.setVersionCode(cursor.getInt(6));
            note.setNoteColorId(cursor.getInt(7));
            return note;
        }

        /**
         * The id is left out so that inserts get a new row id and updates can change every column
         * except the key.
         */
        static ContentValues toContentValues(Note note){
            ContentValues values = new ContentValues();
            values.put(CONTENT, note.getContent());
            values.put(REPRESENT, note.getRepresentContent());
            values.put(CREATE_TIME, note.getCreatedTime());
            values.put(EDIT_TIME, note.getLastEditTime());
            values.put(VERSION_NAME, note.getVersionName());
            values.put(VERSION_CODE, note.getVersionCode());
            values.put(NOTE_COLOR_ID, note.getNoteColorId());
            return values;
        }

        /**
         * Builds on toContentValues and adds the id, for inserts that must keep a known key.
         */
        static ContentValues toContentValuesWithId(Note note){
            ContentValues values = toContentValues(note);
            values.put(ID, note.getId());
            return values;
        }
    }

    /**
     * Schema version 3; SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the
     * stored version is lower.
     */
    static class NoteDbOpenHelper extends SQLiteOpenHelper{
        private static final String DATA_BASE_NAME = "note.db";

        public NoteDbOpenHelper(Context context) {
            super(context, DATA_BASE_NAME, null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(NoteContract.CREATE_TABLE);
            db.execSQL(NoteEventContract.CREATE_TABLE);
            db.execSQL(NoteEventContentContract.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case brings its starting version straight to version 3, so there is no
            // fall-through between cases.
            switch (oldVersion) {
                // From version 1 the event tables did not exist yet, so they are created from the
                // current statements, which already include the columns that the version 2 case
                // adds.
                case 1:
                    db.execSQL("ALTER TABLE noteTbl ADD _colorId INTEGER DEFAULT 0;");
                    db.execSQL(NoteEventContract.CREATE_TABLE);
                    db.execSQL(NoteEventContentContract.CREATE_TABLE);
                    break;
                // From version 2 the event tables exist, so only the three newer columns are
                // added.
                case 2:
                    db.execSQL("ALTER TABLE " + NoteEventContentContract.TABLE_NAME + " ADD " + NoteEventContentContract.contentId + " TEXT;");
                    db.execSQL("ALTER TABLE " + NoteEventContract.TABLE_NAME + " ADD " + NoteEventContract.settingsBannerUrl + " TEXT;");
                    db.execSQL("ALTER TABLE " + NoteEventContract.TABLE_NAME + " ADD " + NoteEventContract.settingsBannerMd5 + " TEXT;");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Schema of the per-event content rows, linked to an event through the event-id column.
     */
    public static class NoteEventContentContract extends BaseContract {

        static final String TABLE_NAME = "noteEventCntTbl";
        /**
         * eventId is a compile-time constant reached through its qualified name, so this earlier
         * field holds "_eventId=?" and not "null=?".
         */
        static final String belongToEvent = NoteEventContentContract.eventId + "=?";

        static final String eventId = "_eventId";
        static final String content = "_cnt";
        static final String type = "_ft";
        static final String contentId = "_ecId";

        static final String[] COLUMNS = {
                _ID,
                eventId,
                content,
                type,
                contentId
        };

        /**
         * AUTOINCREMENT gives content rows new ids assigned by SQLite, unlike events, whose ids
         * are supplied by the caller.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        eventId + " INTEGER DEFAULT 0, " +
                        content + " TEXT NOT NULL, " +
                        type + " INTEGER DEFAULT 0, " +
                        contentId + " TEXT NOT NULL " +
                ")";

        public NoteEventContentContract() {
        }

        /**
         * Reads positions 1 to 4 of NoteEventContentContract.COLUMNS, so the cursor must use that
         * array's order.
         */
        static public NoteEventContent fromCursor(Cursor cursor) {
            NoteEventContent noteEventContent = new NoteEventContent();
            long noteEventContentId = cursor.getLong(0);
            noteEventContent.setEventId(cursor.getLong(1));
            noteEventContent.setContent(cursor.getString(2));
            noteEventContent.setType(cursor.getInt(3));
            noteEventContent.setContentId(cursor.getString(4));
            return noteEventContent;
        }

        /**
         * The row id is left out and SQLite assigns it; the event id ties the row to its event.
         */
        static ContentValues toContentValues(NoteEventContent noteEventContent) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(eventId, noteEventContent.getEventId());
            contentValues.put(content, noteEventContent.getContent());
            contentValues.put(type, noteEventContent.getType());
            contentValues.put(contentId, noteEventContent.getContentId());
            return contentValues;
        }
    }

    /**
     * Schema of the events table; each event row also stores URL and MD5 pairs for its banner,
     * icon and settings banner.
     */
    static class NoteEventContract extends BaseContract {

        static final String TABLE_NAME = "noteEventTbl";

        static final String eventTitle = "_eventTitle";
        static final String updateTime = "_updateTime";
        static final String priority = "_priority";
        static final String eventType = "_eType";
        static final String startTime = "_startTime";
        static final String endTime = "_endTime";
        static final String bannerUrl = "_bUrl";
        static final String bannerMd5 = "_bMd5";
        static final String iconUrl = "_iUrl";
        static final String iconMd5 = "_iMd5";
        static final String isClicked = "_clicked";
        static final String settingsBannerUrl = "_sbUrl";
        static final String settingsBannerMd5 = "_sMd5";

        /**
         * The fromCursor indexes 0 to 13 depend on this order.
         */
        static final String[] COLUMNS = {
                ID,
                eventTitle,
                updateTime,
                priority,
                eventType,
                startTime,
                endTime,
                bannerUrl,
                bannerMd5,
                iconUrl,
                iconMd5,
                isClicked,
                settingsBannerUrl,
                settingsBannerMd5
        };

        /**
         * The event id is supplied by the caller through toContentValues rather than assigned by
         * SQLite.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        ID + " INTEGER PRIMARY KEY, " +
                        eventTitle + " TEXT NOT NULL, " +
                        updateTime + " INTEGER NOT NULL, " +
                        priority + " INTEGER DEFAULT 0, " +
                        eventType + " INTEGER DEFAULT 0, " +
                        startTime + " INTEGER NOT NULL, " +
                        endTime + " INTEGER NOT NULL, " +
                        bannerUrl + " TEXT NOT NULL, " +
                        bannerMd5 + " TEXT NOT NULL, " +
                        iconUrl + " TEXT NOT NULL, " +
                        iconMd5 + " TEXT NOT NULL, " +
                        isClicked + " INTEGER DEFAULT 0, " +
                        settingsBannerUrl + " TEXT NOT NULL, " +
                        settingsBannerMd5 + " TEXT NOT NULL " +
                        ")";

        private NoteEventContract() {
        }

        /**
         * Builds the event object that matches the stored type and fills it from fixed column
         * positions. It returns null without reading further when the type is unknown.
         */
        static NoteEvent fromCursor(Cursor cursor) {
            // Index 4 is the event type, read first because it picks which kind of NoteEvent is
            // built.
            NoteEvent noteEvent = NoteEvent.createByType(cursor.getInt(4));
            if (noteEvent != null) {
                // The id is read as an int and then widened to long.
                noteEvent.setId((long) cursor.getInt(0));
                noteEvent.setTitle(cursor.getString(1));
                noteEvent.setUpdateTime(cursor.getLong(2));
                noteEvent.setPriority(cursor.getInt(3));
                noteEvent.setEventType(cursor.getInt(4));
                noteEvent.setStartTime(cursor.getLong(5));
                noteEvent.setEndTime(cursor.getLong(6));
                // Each image is built from the event id, then the MD5 column (index 8), then the
                // URL column (index 7), in that order.
                noteEvent.setBanner(new NoteEventBanner(noteEvent.getId(), cursor.getString(8), cursor.getString(7)));
                noteEvent.setIcon(new NoteEventIcon(noteEvent.getId(), cursor.getString(10), cursor.getString(9)));
                noteEvent.setClicked(cursor.getInt(11) > 0);
                noteEvent.setSettingsBanner(new NoteEventSettingsBanner(noteEvent.getId(), cursor.getString(13), cursor.getString(12)));
            }
            return noteEvent;
        }

        /**
         * Writes the caller's id into the key, and the banner, icon and settings banner must all
         * be non-null, since each is dereferenced here.
         */
        static ContentValues toContentValues(NoteEvent noteEvent) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, noteEvent.getId());
            contentValues.put(eventTitle, noteEvent.getTitle());
            contentValues.put(updateTime, noteEvent.getUpdateTime());
            contentValues.put(priority, noteEvent.getPriority());
            contentValues.put(eventType, noteEvent.getEventType());
            contentValues.put(startTime, noteEvent.getStartTime());
            contentValues.put(endTime, noteEvent.getEndTime());
            contentValues.put(bannerUrl, noteEvent.getBanner().getUrl());
            contentValues.put(bannerMd5, noteEvent.getBanner().getMd5());
            contentValues.put(iconUrl, noteEvent.getIcon().getUrl());
            contentValues.put(iconMd5, noteEvent.getIcon().getMd5());
            // The flag is stored as 1 or 0, and fromCursor reads any value above 0 back as true.
            contentValues.put(isClicked, noteEvent.isClicked() ? 1 : 0);
            contentValues.put(settingsBannerUrl, noteEvent.getSettingsBanner().getUrl());
            contentValues.put(settingsBannerMd5, noteEvent.getSettingsBanner().getMd5());
            return contentValues;
        }

    }
}
