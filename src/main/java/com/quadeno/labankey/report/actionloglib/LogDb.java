/*
 * Stores four kinds of usage log in one SQLite database, one table each: timed action records,
 * setting values, daily counters per action name, and daily per-app counters split into five
 * period columns. Callers reach it through a process-wide singleton; every public method runs a
 * single query, insert, update or delete on the shared database handle. Each nested contract class
 * holds its table's column names, its CREATE statement and the matching cursor-to-object and
 * object-to-ContentValues mappings, and the open helper runs those statements. Failures are
 * reported to Crashlytics and turned into a default result (an empty list, 0 or -1) instead of an
 * exception.
 */
package com.quadeno.labankey.report.actionloglib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.report.actionloglib.app.AppCounterLog;
import com.quadeno.labankey.report.actionloglib.counter.CounterLog;
import com.quadeno.labankey.report.actionloglib.setting.SettingLog;
import com.quadeno.labankey.report.actionloglib.stat.StatLog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Database wrapper for action log library package
 * Create one table for each type of log:
 *
 * - All activities and event are save to table: staTbl
 * - All setting are save to table: setTbl
 * - Counter of event (today) is saved to table: ctTbl
 * - Counter of app per day is saved to table: appCtTbl
 *
 */
public class LogDb {
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static LogDb instance=null;
    /**
     * Synchronized so concurrent first calls build only one instance; the application context is
     * kept so the singleton does not hold on to whatever context the caller passed.
     */
    public static synchronized LogDb getInstance(Context context)
    {
        if (null == instance)
            instance = new LogDb(context.getApplicationContext());
        return instance;
    }

    private SQLiteDatabase database;

    /**
     * If opening fails, database stays null; each later method then throws inside its own try
     * block and returns its default value (empty list, 0 or -1).
     */
    private LogDb(Context context) {
        try {
            database = new DbOpenHelper(context).getWritableDatabase();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /*******************START ACTIONS TABLE************************************/

    /**
     * get all actions log from storage
     * @return list action log
     */
    public final List<StatLog> getStatLogs() {
        // Declared outside the try so the finally block can close it whether the query succeeded,
        // returned nothing or threw.
        Cursor cursor = null;
        List<StatLog> statLogList = new LinkedList<>();
        try {
            // Reads the whole table with no filter, oldest first by _time; the projection order in
            // BASE_COLUMNS fixes the column indexes that fromCursor reads.
            cursor = this.database.query(
                StatLogContract.TABLE_NAME,
                StatLogContract.BASE_COLUMNS,
                null, null, null, null, "_time ASC");

            // moveToFirst is false on an empty result, so an empty table gives an empty list
            // rather than a list holding one blank log.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    statLogList.add(StatLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return statLogList;
    }

    /**
     * Returns the new row id from insert, or -1 if insert reports failure or an exception is
     * caught.
     */
    public final long saveStatLog(StatLog statLog) {
        long actionInsertResult = -1;
        try {
            actionInsertResult = this.database.insert(
                StatLogContract.TABLE_NAME, null,
                StatLogContract.toContentValues(statLog));
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
        return actionInsertResult;
    }

    /**
     * The bound is inclusive ("<="), so a row stamped exactly removeBeforeTs is removed too;
     * returns the number of rows deleted, or -1 on an exception.
     */
    public final int deleteStatLogsBefore(long removeBeforeTs){
        int totalDeleted = -1;
        try {
            // remove old action log
            totalDeleted = this.database.delete(
                StatLogContract.TABLE_NAME,
                StatLogContract._TIME + "<=?",
                new String[]{String.valueOf(removeBeforeTs)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return totalDeleted;
    }

    /**
     * Table layout and row mapping for the action log table.
     */
    static class StatLogContract extends BaseLogContract {
        static final String TABLE_NAME = "staTbl";

        /**
         * These re-declare the BaseLogContract constants of the same name with the same values, so
         * the CREATE statement and BASE_COLUMNS refer to identical column names.
         */
        private static final String _AC_CODE = "_acCode";
        private static final String _AC_RESULT = "_acResult";

        /**
         * Column order here matches BASE_COLUMNS: id, action code, version name, version code,
         * time, result.
         */
        static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _AC_CODE + " TEXT NOT NULL, "
            + _VERSION_NAME + " TEXT NOT NULL, "
            + _VERSION_CODE + " INTEGER NOT NULL, "
            + _TIME + " INTEGER NOT NULL, "
            + _AC_RESULT + " INTEGER NOT NULL"
            + ")";

        /**
         * Indexes follow BASE_COLUMNS, so index 1 is the action code and 5 is the result; changing
         * the projection order would silently shift these fields.
         */
        static StatLog fromCursor(Cursor cursor) {
            StatLog statLog = new StatLog();
            statLog.id = cursor.getLong(0);
            statLog.eventName = cursor.getString(1);
            statLog.appVersion = cursor.getString(2);
            statLog.schemaVersion = cursor.getInt(3);
            statLog.timestamp = cursor.getLong(4);
            statLog.valid = cursor.getInt(5) == 1;
            return statLog;
        }

        /**
         * The id is left out so SQLite assigns it through AUTOINCREMENT.
         */
        static ContentValues toContentValues(StatLog statLog) {
            ContentValues acv = new ContentValues();
            acv.put(_AC_CODE, statLog.eventName);
            acv.put(_VERSION_CODE, statLog.schemaVersion);
            acv.put(_VERSION_NAME, statLog.appVersion);
            acv.put(_TIME, statLog.timestamp);
            // The boolean is stored as 1 or 0, and fromCursor maps only the value 1 back to true.
            acv.put(_AC_RESULT, statLog.valid ? 1 : 0);
            return acv;
        }

        private StatLogContract() {}
    }

    /*******************END ACTIONS TABLE************************************/

    /*******************START SETTING TABLE************************************/

    public final List<SettingLog> getSettingLogs(final long from, final long to) {
        Cursor cursor = null;
        List<SettingLog> settingChangeList = new LinkedList<>();
        try {
            // Both bounds are inclusive; grouping by setting name gives at most one row per
            // setting in the range, and these rows are sorted newest first.
            cursor = this.database.query(SettingsLogContract.TABLE_NAME,
                SettingsLogContract.columns,
                SettingsLogContract._TIME + ">=? AND " + SettingsLogContract._TIME + "<=?",
                new String[]{String.valueOf(from), String.valueOf(to)},
                SettingsLogContract._ST_NAME,
                null,
                SettingsLogContract._TIME + " DESC");

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    settingChangeList.add(SettingsLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return settingChangeList;
    }

    /**
     * Returns the smallest _time in the settings table, or 0 when the query fails or yields no
     * row.
     */
    public final long getEarliestSettingTime() {
        Cursor cursor = null;
        long earliestSetting = 0;
        try {
            // MIN is an aggregate, so the result has one row even on an empty table, with a NULL
            // value in that case.
            cursor = this.database.query(SettingsLogContract.TABLE_NAME,
                new String[]{"MIN(" + SettingsLogContract._TIME + ")"}, null, null, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                earliestSetting = cursor.getLong(0);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return earliestSetting;
    }

    /**
     * Always inserts a new row; settings are not merged, so several rows may share a name.
     */
    public final long saveSettingLog(SettingLog settingLog) {
        long settingChangeInsertResult = -1;
        try {
            settingChangeInsertResult = this.database.insert(
                SettingsLogContract.TABLE_NAME,
                null,
                SettingsLogContract.toContentValues(settingLog));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return settingChangeInsertResult;
    }
    /**
     * Same inclusive cutoff as deleteStatLogsBefore: rows with _time equal to removeBeforeTs are
     * removed as well.
     */
    public final int deleteSettingLogsBefore(long removeBeforeTs){
        int totalSettingLogDeleted = -1;
        try {
            // remove old setting change log
            totalSettingLogDeleted = this.database.delete(
                SettingsLogContract.TABLE_NAME,
                SettingsLogContract._TIME + "<=?",
                new String[]{String.valueOf(removeBeforeTs)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return totalSettingLogDeleted;
    }

    /**
     * Table layout and row mapping for setting values, each stored as a name/value text pair.
     */
    static class SettingsLogContract extends BaseLogContract {
        static final String TABLE_NAME = "setTbl";

        private static final String _ST_VALUE = "_stValue";
        private static final String _ST_NAME = "_stName";

        /**
         * Both name and value are NOT NULL, so a SettingLog with a null key or value fails to
         * insert and saveSettingLog returns -1.
         */
        static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _VERSION_NAME + " TEXT NOT NULL, "
            + _VERSION_CODE + " INTEGER NOT NULL, "
            + _TIME + " INTEGER NOT NULL, "
            + _ST_NAME + " TEXT NOT NULL,"
            + _ST_VALUE + " TEXT NOT NULL"
            + ")";

        /**
         * Projection order used by every settings query; fromCursor reads by these positions.
         */
        private static final String[] columns = new String[]{
            _ID,
            _VERSION_NAME,
            _VERSION_CODE,
            _TIME,
            _ST_NAME,
            _ST_VALUE
        };

        /**
         * Index 4 is the setting name and 5 its value, matching the columns array.
         */
        static SettingLog fromCursor(Cursor cursor) {
            SettingLog settingLog = new SettingLog();
            settingLog.id = cursor.getLong(0);
            settingLog.appVersion = cursor.getString(1);
            settingLog.schemaVersion = cursor.getInt(2);
            settingLog.timestamp = cursor.getLong(3);
            settingLog.key = cursor.getString(4);
            settingLog.value = cursor.getString(5);
            return settingLog;
        }

        /**
         * The id is left out so SQLite assigns it.
         */
        static ContentValues toContentValues(SettingLog settingLog) {
            ContentValues sccv = new ContentValues();
            sccv.put(_VERSION_CODE, settingLog.schemaVersion);
            sccv.put(_VERSION_NAME, settingLog.appVersion);
            sccv.put(_TIME, settingLog.timestamp);
            sccv.put(_ST_NAME, settingLog.key);
            sccv.put(_ST_VALUE, settingLog.value);
            return sccv;
        }

        private SettingsLogContract() {};
    }

    /*******************END SETTING TABLE************************************/

    /*******************Start COUNTER CONTROL TABLE************************************/

    public final List<CounterLog> getCounterLogs(final long from, final long to) {
        Cursor cursor = null;
        List<CounterLog> counterChangeList = new LinkedList<>();
        try {
            // Unlike the settings query there is no grouping, so every counter row in the
            // inclusive range is returned, newest first.
            cursor = this.database.query(CounterLogContact.TABLE_NAME,
                CounterLogContact.columns,
                CounterLogContact._TIME + ">=? AND " + CounterLogContact._TIME + "<=?",
                new String[]{String.valueOf(from), String.valueOf(to)},
                null,
                null,
                CounterLogContact._TIME + " DESC");

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    counterChangeList.add(CounterLogContact.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return counterChangeList;
    }

    /**
     * Same approach as getEarliestSettingTime but on the counter table; 0 is returned on failure
     * or when no row comes back.
     */
    public final long getEarliestCounterTime() {
        Cursor cursor = null;
        long earliestSetting = 0;
        try {
            cursor = this.database.query(CounterLogContact.TABLE_NAME,
                new String[]{"MIN(" + CounterLogContact._TIME + ")"}, null, null, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                earliestSetting = cursor.getLong(0);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        return earliestSetting;
    }

    /**
     * Returns the new row id, or -1 on failure; only saveCounterLog calls it, once no same-day row
     * has been found.
     */
    private long insertCounterLog(final CounterLog counterLog) {
        long counterInsertResult = -1;
        try {
            counterInsertResult = this.database.insert(
                CounterLogContact.TABLE_NAME,
                null,
                CounterLogContact.toContentValues(counterLog));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return counterInsertResult;
    }

    /**
     * Adds the count to an existing row of the same name whose timestamp falls on the same calendar
     * day, in the default time zone. Otherwise it inserts a new row. After a merge it returns
     * the update's affected-row count; after an insert it returns the new row id, or -1.
     */
    public final long saveCounterLog(final CounterLog counterLog) {
        // Stays -1 unless the merge or the insert below produces a result.
        long counterInsertResult = -1;
        boolean updated = false;
        Cursor cursor = null;
        try {
            // Rows come newest first, so when several rows match the calendar day, the most recent
            // one receives the count.
            cursor = this.database.query(CounterLogContact.TABLE_NAME,
                CounterLogContact.columns, CounterLogContact._CT_NAME + "=?",
                new String[]{counterLog.actionName}, null, null, CounterLogContact._TIME + " DESC");

            if (null != cursor && cursor.moveToFirst()) {
                // Both calendars use the default time zone, so a day boundary is local midnight:
                // logs stamped 23:30 and 00:10 the next day go into separate rows.
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTimeInMillis(counterLog.timestamp);
                Calendar oldCalendar = Calendar.getInstance();
                do {
                    CounterLog oldLog = CounterLogContact.fromCursor(cursor);
                    oldCalendar.setTimeInMillis(oldLog.timestamp);
                    // Comparing year as well as day of year keeps, for example, day 5 of one year
                    // apart from day 5 of the next.
                    if (newCalendar.get(Calendar.YEAR) == oldCalendar.get(Calendar.YEAR)
                                && newCalendar.get(Calendar.DAY_OF_YEAR) == oldCalendar
                                .get(Calendar.DAY_OF_YEAR)) {
                        // The stored row keeps its own timestamp and id; only its count grows, so
                        // saving counts of 3 and then 2 on the same day leaves one row with 5.
                        oldLog.count += counterLog.count;
                        counterInsertResult = this.updateCounterLog(oldLog);
                        updated = true;
                        break;
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // fall back to inserting a new row below
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        // no row of the same day was updated, so store the log as a new row
        if (!updated) {
            counterInsertResult = this.insertCounterLog(counterLog);
        }
        return counterInsertResult;
    }

    /**
     * Returns the affected-row count from update (normally 1 for an id match), or -1 on an
     * exception.
     */
    private long updateCounterLog(final CounterLog counterLog) {
        long updateResult = -1;
        try {
            // Every column is rewritten from the object, so fields read back by fromCursor are
            // written back unchanged apart from the count.
            updateResult = this.database.update(CounterLogContact.TABLE_NAME,
                CounterLogContact.toContentValues(counterLog),CounterLogContact._ID + "=?",
                new String[]{String.valueOf(counterLog.id)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return updateResult;
    }

    /**
     * Inclusive cutoff, as in the other delete methods; returns rows removed or -1.
     */
    public final int deleteCounterLogsBefore(long removeBeforeTs){
        int total = -1;
        try {
            // remove old counter log
            total = this.database.delete(
                CounterLogContact.TABLE_NAME,
                CounterLogContact._TIME + "<=?",
                new String[]{String.valueOf(removeBeforeTs)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return total;
    }

    /**
     * Table layout and row mapping for daily counters keyed by action name.
     */
    static class CounterLogContact extends BaseLogContract {
        static final String TABLE_NAME = "ctTbl";

        private static final String _CT_NAME = "_ctName";
        private static final String _CT_VALUE = "_ctValue";

        static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _VERSION_NAME + " TEXT NOT NULL, "
            + _VERSION_CODE + " INTEGER NOT NULL, "
            + _TIME + " INTEGER NOT NULL, "
            + _CT_NAME + " TEXT NOT NULL,"
            + _CT_VALUE + " INTEGER NOT NULL"
            + ")";

        /**
         * Projection order shared by getCounterLogs and saveCounterLog; fromCursor reads by these
         * positions.
         */
        private static final String[] columns = new String[]{
            _ID,
            _VERSION_NAME,
            _VERSION_CODE,
            _TIME,
            _CT_NAME,
            _CT_VALUE
        };

        /**
         * Index 4 is the counter name and 5 its count; the id at index 0 is what updateCounterLog
         * matches on.
         */
        static CounterLog fromCursor(Cursor cursor) {
            CounterLog counterLog = new CounterLog();
            counterLog.id = cursor.getLong(0);
            counterLog.appVersion = cursor.getString(1);
            counterLog.schemaVersion = cursor.getInt(2);
            counterLog.timestamp = cursor.getLong(3);
            counterLog.actionName = cursor.getString(4);
            counterLog.count = cursor.getInt(5);
            return counterLog;
        }

        static ContentValues toContentValues(CounterLog counterLog) {
            ContentValues sccv = new ContentValues();
            sccv.put(_VERSION_CODE, counterLog.schemaVersion);
            sccv.put(_VERSION_NAME, counterLog.appVersion);
            sccv.put(_TIME, counterLog.timestamp);
            sccv.put(_CT_NAME, counterLog.actionName);
            sccv.put(_CT_VALUE, counterLog.count);
            return sccv;
        }

        private CounterLogContact() {}
    }

    /*******************END COUNTER CONTROL TABLE************************************/

    /**
     * Database open helper for the action log library
     */
    static class DbOpenHelper extends SQLiteOpenHelper {
        /**
         * Every instance opens the file "prefs.db" at schema version 3; a lower stored version
         * triggers onUpgrade.
         */
        public DbOpenHelper(Context context) {
            // With a null cursor factory SQLite uses its default cursors.
            super(context, "prefs.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(StatLogContract.createTableSql);
            sqLiteDatabase.execSQL(SettingsLogContract.createTableSql);
            sqLiteDatabase.execSQL(CounterLogContact.createTableSql);
            sqLiteDatabase.execSQL(AppCounterLogContact.createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Only the app counter table changed between versions, so only it is created or
            // rebuilt; the other three tables are left as they are.
            switch (oldVersion) {
                case 1:
                    // Version 1 had no app counter table, so it is created here.
                    sqLiteDatabase.execSQL(AppCounterLogContact.createTableSql);
                    break;
                case 2:
                    // Coming from version 2 the old app counter table is dropped, with its rows,
                    // and recreated with the current columns.
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AppCounterLogContact.TABLE_NAME);
                    sqLiteDatabase.execSQL(AppCounterLogContact.createTableSql);
                    break;
            }
        }
    }

    /**
     * Column names shared by all four tables; _ID comes from BaseColumns.
     */
    static class BaseLogContract implements BaseColumns {
        static final String _VERSION_NAME = "_versionName";
        static final String _VERSION_CODE = "_versionCode";
        static final String _TIME = "_time";
        static final String _AC_CODE = "_acCode";

        private static final String _AC_RESULT = "_acResult";

        /**
         * Projection used only for the action log table, whose fromCursor depends on this exact
         * order.
         */
        static final String[] BASE_COLUMNS = new String[]{
            _ID,
            _AC_CODE,
            _VERSION_NAME,
            _VERSION_CODE,
            _TIME,
            _AC_RESULT
        };

        private BaseLogContract(){}
    }


    /*******************START APP PER DAY COUNTER CONTROL TABLE************************************/

    public final List<AppCounterLog> getAppCounterLogs(final long from, final long to) {
        // Returns at most 100 rows with the highest counts first; an empty list on failure.
        Cursor cursor = null;
        List<AppCounterLog> appCounterLogList = new LinkedList<>();
        try {
            // Ordered by count, not time, so the 100-row cap below keeps the largest counters in
            // the range.
            cursor = this.database.query(AppCounterLogContact.TABLE_NAME,
                AppCounterLogContact.columns,
                AppCounterLogContact._TIME + ">=? AND " + AppCounterLogContact._TIME + "<=?",
                new String[]{String.valueOf(from), String.valueOf(to)},
                null,
                null,
                AppCounterLogContact._CT_VALUE + " DESC");

            if (null != cursor && cursor.moveToFirst()) {
                // Counts rows already added: after the 100th add, counter reaches 100 and the loop
                // stops even if more rows remain.
                int counter = 0;
                do {
                    appCounterLogList.add(AppCounterLogContact.fromCursor(cursor));
                } while (++counter < 100 && cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null) {
                LoggerUtils.closeCursor(cursor);
            }
        }
        return appCounterLogList;
    }

    private long insertAppCounterLog(final AppCounterLog appCounterLog) {
        long counterInsertResult = -1;
        try {
            counterInsertResult = this.database.insert(
                AppCounterLogContact.TABLE_NAME,
                null,
                AppCounterLogContact.toContentValues(appCounterLog));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return counterInsertResult;
    }

    /**
     * Same-day merging as in saveCounterLog, but also updates the per-period counts through
     * addCountAt; returns the update's row count after a merge, otherwise the new row id or -1.
     */
    public final long saveAppCounterLog(final AppCounterLog appCounterLog) {
        long counterInsertResult = -1;
        boolean updated = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query(AppCounterLogContact.TABLE_NAME,
                AppCounterLogContact.columns,
                AppCounterLogContact._CT_NAME + "=?", new String[]{appCounterLog.actionName},
                null, null, AppCounterLogContact._TIME + " DESC");

            // Rows arrive newest first, so if several match the calendar day, the most recent one
            // takes the count.
            if (null != cursor && cursor.moveToFirst()) {
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTimeInMillis(appCounterLog.timestamp);
                Calendar oldCalendar = Calendar.getInstance();
                do {
                    AppCounterLog oldLog = AppCounterLogContact.fromCursor(cursor);
                    oldCalendar.setTimeInMillis(oldLog.timestamp);
                    if (newCalendar.get(Calendar.YEAR) == oldCalendar.get(Calendar.YEAR)
                        && newCalendar.get(Calendar.DAY_OF_YEAR) == oldCalendar
                        .get(Calendar.DAY_OF_YEAR)) {
                        // The total is raised here and addCountAt receives the same timestamp and
                        // count for the period columns; the stored row keeps its original
                        // timestamp.
                        oldLog.count += appCounterLog.count;
                        oldLog.addCountAt(appCounterLog.timestamp, appCounterLog.count);
                        counterInsertResult = this.updateAppCounterLog(oldLog);
                        updated = true;
                        break;
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // fall back to inserting a new row below
        } finally {
            LoggerUtils.closeCursor(cursor);
        }
        // no row of the same day was updated, so store the log as a new row
        if (!updated) {
            // A new row gets addCountAt applied to itself before insert, so its period columns are
            // filled the same way as on a merge.
            appCounterLog.addCountAt(appCounterLog.timestamp, appCounterLog.count);
            counterInsertResult = this.insertAppCounterLog(appCounterLog);
        }
        return counterInsertResult;
    }

    /**
     * Rewrites all columns of the row with this id from the object; returns the affected-row count
     * or -1.
     */
    private long updateAppCounterLog(final AppCounterLog appCounterLog) {
        long updateResult = -1;
        try {
            updateResult = this.database.update(AppCounterLogContact.TABLE_NAME,
                AppCounterLogContact.toContentValues(appCounterLog),AppCounterLogContact._ID + "=?",
                new String[]{String.valueOf(appCounterLog.id)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return updateResult;
    }

    /**
     * Inclusive cutoff, as in the other delete methods; returns rows removed or -1.
     */
    public final int deleteAppCounterLogsBefore(long removeBeforeTs){
        int total = -1;
        try {
            // remove old app counter log
            total = this.database.delete(
                AppCounterLogContact.TABLE_NAME,
                AppCounterLogContact._TIME + "<=?",
                new String[]{String.valueOf(removeBeforeTs)});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return total;
    }

    /**
     * Table layout and row mapping for per-app daily counters, with a total plus five period
     * counts.
     */
    static class AppCounterLogContact extends BaseLogContract {
        static final String TABLE_NAME = "appCtTbl";

        static final String _CT_NAME = "_ctName";
        static final String _CT_VALUE = "_ctValue";
        /**
         * The period columns default to 0, so rows created before a value is written read back as
         * zero.
         */
        static final String _NIGHT_PERIOD = "_p0";
        static final String _MORNING_PERIOD = "_p1";
        static final String _AFTERNOON_PERIOD = "_p2";
        static final String _EVENING_PERIOD = "_p3";
        static final String _OVER_NIGHT_PERIOD = "_p4";

        /**
         * The five period columns are the only difference from the counter table layout.
         */
        static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _VERSION_NAME + " TEXT NOT NULL, "
            + _VERSION_CODE + " INTEGER NOT NULL, "
            + _TIME + " INTEGER NOT NULL, "
            + _CT_NAME + " TEXT NOT NULL,"
            + _CT_VALUE + " INTEGER NOT NULL, "
            + _NIGHT_PERIOD + " INTEGER DEFAULT 0, "
            + _MORNING_PERIOD + " INTEGER DEFAULT 0, "
            + _AFTERNOON_PERIOD + " INTEGER DEFAULT 0, "
            + _EVENING_PERIOD + " INTEGER DEFAULT 0, "
            + _OVER_NIGHT_PERIOD + " INTEGER DEFAULT 0 "
            + ")";

        /**
         * Indexes 6 to 10 are the period columns, read in this order by fromCursor.
         */
        private static final String[] columns = new String[]{
            _ID,
            _VERSION_NAME,
            _VERSION_CODE,
            _TIME,
            _CT_NAME,
            _CT_VALUE,
            _NIGHT_PERIOD,
            _MORNING_PERIOD,
            _AFTERNOON_PERIOD,
            _EVENING_PERIOD,
            _OVER_NIGHT_PERIOD
        };

        /**
         * _p0 fills lateNightCount and _p4 fills nightCount, so the field names do not follow the
         * column constant names.
         */
        static AppCounterLog fromCursor(Cursor cursor) {
            AppCounterLog counterLog = new AppCounterLog();
            counterLog.id = cursor.getLong(0);
            counterLog.appVersion = cursor.getString(1);
            counterLog.schemaVersion = cursor.getInt(2);
            counterLog.timestamp = cursor.getLong(3);
            counterLog.actionName = cursor.getString(4);
            counterLog.count = cursor.getInt(5);
            counterLog.lateNightCount = cursor.getInt(6);
            counterLog.morningCount = cursor.getInt(7);
            counterLog.afternoonCount = cursor.getInt(8);
            counterLog.eveningCount = cursor.getInt(9);
            counterLog.nightCount = cursor.getInt(10);
            return counterLog;
        }

        /**
         * The period fields are written to the same columns fromCursor reads them from, so a read,
         * change and update keeps each count in its own column.
         */
        static ContentValues toContentValues(AppCounterLog counterLog) {
            ContentValues sccv = new ContentValues();
            sccv.put(_VERSION_CODE, counterLog.schemaVersion);
            sccv.put(_VERSION_NAME, counterLog.appVersion);
            sccv.put(_TIME, counterLog.timestamp);
            sccv.put(_CT_NAME, counterLog.actionName);
            sccv.put(_CT_VALUE, counterLog.count);
            sccv.put(_NIGHT_PERIOD, counterLog.lateNightCount);
            sccv.put(_MORNING_PERIOD, counterLog.morningCount);
            sccv.put(_AFTERNOON_PERIOD, counterLog.afternoonCount);
            sccv.put(_EVENING_PERIOD, counterLog.eveningCount);
            sccv.put(_OVER_NIGHT_PERIOD, counterLog.nightCount);
            return sccv;
        }

        private AppCounterLogContact() {}
    }

}
