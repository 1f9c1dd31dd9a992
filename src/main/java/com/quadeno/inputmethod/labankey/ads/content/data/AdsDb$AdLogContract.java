/*
 * Rebuilds AdLog objects from adLTbl rows by column position, for cursors queried with the columns
 * array.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.database.Cursor;

import com.quadeno.labankey.report.adlog.AdLog;

class AdsDb$AdLogContract extends AdsDb$BaseAdContract {
    static final String[] columns =
            {"_adId", "_dcount", "_ccount", "_time", "_ctday", "_clcount", "_rpt", "_versionName", "_versionCode"};

    static AdLog fromCursor(Cursor cursor) {
        AdLog adLog = new AdLog();
        adLog.setAdId(cursor.getInt(0));
        adLog.setDismissCount(cursor.getInt(1));
        adLog.setCloseCount(cursor.getInt(2));
        adLog.setTime(cursor.getLong(3));
        // _ctday and _rpt are stored as integers, and any value above 0 becomes true. _versionName
        // and _versionCode are selected by the columns array but not read here.
        adLog.setCountByDay(cursor.getInt(4) > 0);
        adLog.setClickLogCount(cursor.getInt(5));
        adLog.setReported(cursor.getInt(6) > 0);
        return adLog;
    }
}
