package com.quadeno.labankey.report.actionlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadeno.labankey.report.actionlog.app.AppCounterLog;
import com.quadeno.labankey.report.actionlog.asr.AsrLog;
import com.quadeno.labankey.report.actionlog.counter.CounterLog;
import com.quadeno.labankey.report.actionlog.keycorrection.KeyCorrectionLog;
import com.quadeno.labankey.report.actionlog.setting.SettingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Stores the logs until LBKeyLogPusher sends them:
 * - counters per day: ctTbl (keyboard) and zvtCtTbl (sticker suggestions), one row per name and day
 * - app counters per day with their time-of-day split: appCtTbl
 * - setting changes: setTbl
 * - key corrections: kcTbl
 * - voice input events: asrTbl
 * Every method swallows database failures, so logging never breaks the keyboard.
 */
public class LogDb {
    static final String COUNTER_TABLE = "ctTbl";
    static final String ZAVATAR_COUNTER_TABLE = "zvtCtTbl";
    static final String APP_COUNTER_TABLE = "appCtTbl";
    static final String SETTING_TABLE = "setTbl";
    static final String KEY_CORRECTION_TABLE = "kcTbl";
    static final String ASR_TABLE = "asrTbl";

    private static LogDb instance;

    public static synchronized LogDb getInstance(Context context) {
        if (instance == null) {
            instance = new LogDb(context.getApplicationContext());
        }
        return instance;
    }

    private SQLiteDatabase database;

    private LogDb(Context context) {
        try {
            database = new DbOpenHelper(context).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean sameDay(long a, long b) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(a);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(b);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Adds the count to the row of the same name and day in the given counter table (ctTbl or
     * zvtCtTbl), or inserts a new row.
     */
    public final synchronized void saveCounterLog(CounterLog log, String table) {
        if (!ZAVATAR_COUNTER_TABLE.equals(table)) table = COUNTER_TABLE;
        try (Cursor cursor = database.query(table, new String[]{"_id", "_time", "_value"}, "_name=?",
                new String[]{log.counterName}, null, null, "_time DESC", "1")) {
            if (cursor.moveToFirst() && sameDay(cursor.getLong(1), log.time)) {
                ContentValues values = new ContentValues();
                values.put("_value", cursor.getInt(2) + log.count);
                database.update(table, values, "_id=?", new String[]{String.valueOf(cursor.getLong(0))});
                return;
            }
            ContentValues values = new ContentValues();
            values.put("_time", log.time);
            values.put("_name", log.counterName);
            values.put("_value", log.count);
            database.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same-day merge as saveCounterLog; the count also goes into its time-of-day slot. */
    public final synchronized void saveAppCounterLog(AppCounterLog log) {
        try {
            AppCounterLog row = null;
            try (Cursor cursor = database.query(APP_COUNTER_TABLE,
                    new String[]{"_id", "_time", "_value", "_p0", "_p1", "_p2", "_p3", "_p4"}, "_name=?",
                    new String[]{log.actionName}, null, null, "_time DESC", "1")) {
                if (cursor.moveToFirst() && sameDay(cursor.getLong(1), log.time)) {
                    row = new AppCounterLog();
                    row.id = cursor.getLong(0);
                    row.time = cursor.getLong(1);
                    row.actionName = log.actionName;
                    row.count = cursor.getInt(2);
                    row.nightCount = cursor.getInt(3);
                    row.morningCount = cursor.getInt(4);
                    row.afternoonCount = cursor.getInt(5);
                    row.eveningCount = cursor.getInt(6);
                    row.lateNightCount = cursor.getInt(7);
                }
            }
            boolean update = row != null;
            int count = log.count;
            if (!update) {
                row = log;
                row.count = 0;
            }
            row.count += count;
            row.addByHourOfDay(log.time, count);
            ContentValues values = new ContentValues();
            values.put("_time", row.time);
            values.put("_name", row.actionName);
            values.put("_value", row.count);
            values.put("_p0", row.nightCount);
            values.put("_p1", row.morningCount);
            values.put("_p2", row.afternoonCount);
            values.put("_p3", row.eveningCount);
            values.put("_p4", row.lateNightCount);
            if (update) {
                database.update(APP_COUNTER_TABLE, values, "_id=?", new String[]{String.valueOf(row.id)});
            } else {
                database.insert(APP_COUNTER_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void insertLog(SettingLog log) {
        try {
            ContentValues values = new ContentValues();
            values.put("_time", log.time);
            values.put("_name", log.settingName);
            values.put("_value", log.settingValue);
            database.insert(SETTING_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void insertKeyCorrection(KeyCorrectionLog log) {
        try {
            ContentValues values = new ContentValues();
            values.put("_time", log.time);
            values.put("_input", log.input);
            values.put("_result", log.result);
            values.put("_auto", log.automatic ? 1 : 0);
            database.insert(KEY_CORRECTION_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void insertAsrLog(AsrLog log) {
        try {
            ContentValues values = new ContentValues();
            values.put("_time", log.timestamp);
            values.put("_session", log.sessionId);
            values.put("_response", log.responseId);
            values.put("_network", log.network);
            values.put("_event", log.event);
            values.put("_code", log.errorCode);
            values.put("_message", log.errorMessage);
            database.insert(ASR_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row of the table stored up to the given time, as JSON objects named by column (without
     * the leading underscore and without the row id).
     */
    public final synchronized JSONArray readRows(String table, long until) {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = database.query(table, null, "_time<=?", new String[]{String.valueOf(until)},
                null, null, "_time ASC")) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    if ("_id".equals(name)) continue;
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(name.substring(1), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        default:
                            row.put(name.substring(1), cursor.getString(i));
                    }
                }
                rows.put(row);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public final synchronized void deleteRows(String table, long until) {
        try {
            database.delete(table, "_time<=?", new String[]{String.valueOf(until)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final String[] TABLES = {COUNTER_TABLE, ZAVATAR_COUNTER_TABLE, APP_COUNTER_TABLE, SETTING_TABLE,
            KEY_CORRECTION_TABLE, ASR_TABLE};

    static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            super(context, "action_logs.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String counter = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _time INTEGER NOT NULL, _name TEXT NOT NULL, _value INTEGER NOT NULL)";
            db.execSQL("CREATE TABLE IF NOT EXISTS " + COUNTER_TABLE + counter);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ZAVATAR_COUNTER_TABLE + counter);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + APP_COUNTER_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _time INTEGER NOT NULL, _name TEXT NOT NULL, _value INTEGER NOT NULL, _p0 INTEGER DEFAULT 0,"
                    + " _p1 INTEGER DEFAULT 0, _p2 INTEGER DEFAULT 0, _p3 INTEGER DEFAULT 0, _p4 INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SETTING_TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _time INTEGER NOT NULL, _name TEXT NOT NULL, _value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_CORRECTION_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _time INTEGER NOT NULL, _input TEXT, _result TEXT, _auto INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ASR_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _time INTEGER NOT NULL, _session TEXT, _response TEXT, _network TEXT, _event TEXT,"
                    + " _code INTEGER, _message TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
