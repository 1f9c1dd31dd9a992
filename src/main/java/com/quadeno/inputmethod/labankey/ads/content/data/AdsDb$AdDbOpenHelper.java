/*
 * Creates and migrates the SQLite file behind AdsDb: one table of ad definitions (adTbl) and five
 * log tables keyed by ad id plus a time or date value. onCreate builds every table with IF NOT
 * EXISTS. onUpgrade either rebuilds from scratch for old schemas or applies the schema-7 additions
 * in place.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdsDb$AdDbOpenHelper extends SQLiteOpenHelper {
    AdsDb$AdDbOpenHelper(Context context) {
        // Database file name and schema version 8. Raising the version makes SQLiteOpenHelper call
        // onUpgrade with the stored version as oldVersion.
        super(context, "prefsa.db", null, 8);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // _adId is the primary key, so an insert with an existing id either fails or replaces the
        // row, depending on the conflict mode the caller picks. _lastClose, _targetUser and
        // _nwtype default to 0 when not supplied.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adTbl (_adId INTEGER PRIMARY KEY NOT NULL, _keywords TEXT NOT NULL, _status INTEGER NOT NULL, _displayType INTEGER NOT NULL, _type INTEGER NOT NULL, _url TEXT NOT NULL, _priority INTEGER NOT NULL, _title TEXT NOT NULL, _targetApps TEXT NOT NULL, _startTime INTEGER NOT NULL, _endTime INTEGER NOT NULL, _duration INTEGER NOT NULL, _displayPerDay INTEGER NOT NULL, _updateTime INTEGER , _maxClick INTEGER , _appPkgName TEXT , _appVersion INTEGER , _versionName TEXT , _versionCode INTEGER, _minKeyVersion INTEGER, _maxKeyVersion INTEGER , _lastClose INTEGER DEFAULT 0, _targetUser INTEGER DEFAULT 0, _nwtype INTEGER DEFAULT 0 )");
        // The composite key (_adId, _time) allows exactly one log row per ad per time value. The
        // increment methods in AdsDb rely on this to update a single row.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adLTbl (_adId INTEGER NOT NULL, _dcount INTEGER NOT NULL, _ccount INTEGER NOT NULL, _time INTEGER NOT NULL, _ctday INTEGER NOT NULL, _clcount INTEGER DEFAULT 0, _rpt INTEGER DEFAULT 0, _versionName TEXT, _versionCode INTEGER,  PRIMARY KEY ( _adId , _time ))");
        // The keyword and package tables key on ad, date and name, giving one counter row per
        // keyword or package, per ad, per date value.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adLKwTbl (_adId INTEGER NOT NULL, _kw TEXT NOT NULL, _imp INTEGER DEFAULT 0, _clk INTEGER DEFAULT 0, _date INTEGER DEFAULT 0,  PRIMARY KEY ( _adId , _date, _kw ))");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adLPkgTbl (_adId INTEGER NOT NULL, _pkg TEXT NOT NULL, _imp INTEGER DEFAULT 0, _clk INTEGER DEFAULT 0, _date INTEGER NOT NULL,  PRIMARY KEY ( _adId , _date, _pkg ))");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adFrequencyTbl (_adId INTEGER NOT NULL, _imp INTEGER DEFAULT 0, _clk INTEGER DEFAULT 0, _date INTEGER NOT NULL,  PRIMARY KEY ( _adId , _date ))");
        // These two table definitions are repeated in the case 7 branch of onUpgrade and must stay
        // identical, so that upgraded and freshly created files share one schema.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS adViewTbl (_adId INTEGER NOT NULL, _avblt INTEGER DEFAULT 0, _wf INTEGER DEFAULT 0, _mbd INTEGER DEFAULT 0, _nnw INTEGER DEFAULT 0, _date INTEGER NOT NULL,  PRIMARY KEY ( _adId , _date ))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file at version 4 falls into the shared branch and loses its ad and log rows.
        // A file at version 7 keeps all rows and only gains a column and two tables.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // adFrequencyTbl and adViewTbl are not dropped here. onCreate's IF NOT EXISTS
                // creates them only when they are absent.
                db.execSQL("DROP TABLE IF EXISTS adTbl");
                db.execSQL("DROP TABLE IF EXISTS adLTbl");
                db.execSQL("DROP TABLE IF EXISTS " + "adLKwTbl");
                db.execSQL("DROP TABLE IF EXISTS " + "adLPkgTbl");
                onCreate(db);
                return;
            case 7:
                // Existing rows take _nwtype 0 from the column default, which fromCursor then
                // reads as network type code 0.
                db.execSQL("ALTER TABLE adTbl ADD _nwtype" + " INTEGER DEFAULT 0; ");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS adFrequencyTbl (_adId INTEGER NOT NULL, _imp INTEGER DEFAULT 0, _clk INTEGER DEFAULT 0, _date INTEGER NOT NULL,  PRIMARY KEY ( _adId , _date ))");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS adViewTbl (_adId INTEGER NOT NULL, _avblt INTEGER DEFAULT 0, _wf INTEGER DEFAULT 0, _mbd INTEGER DEFAULT 0, _nnw INTEGER DEFAULT 0, _date INTEGER NOT NULL,  PRIMARY KEY ( _adId , _date ))");
                return;
            // Any other old version leaves the file untouched.
            default:
                return;
        }
    }
}
